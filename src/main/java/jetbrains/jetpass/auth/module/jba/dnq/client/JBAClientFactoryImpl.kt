/*
 * Builds the client that sends a username and password to a remote service for a module. When a
 * JbaContext bean was injected, the client is wrapped in a proxy, so a handler set on that context
 * can answer in place of the real request.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

import org.springframework.stereotype.Component

@Component
internal class JBAClientFactoryImpl(
        private val container: JetPassDAOContainer,
        private val webTargetCache: WebTargetCache,
        private val context: JbaContext?
) : JBAClientFactory {

    override fun createClient(module: XdJBAAuthModule): JBAClient {
        val client = JBAClientImpl(module, container.getJetPassAuthModuleDAO(), webTargetCache)
        // A null context leaves the real client unwrapped; otherwise a new proxy is created on
        // each call around a fresh JBAClientImpl.
        return if (context != null) {
            JBAClientMockProxy(context, client)
        } else {
            client
        }
    }

    private class JBAClientMockProxy(val context: JbaContext, val client: JBAClient) : JBAClient {
        override fun requestJBA(username: String, password: String, clientServiceId: String?): JBAUserDetails? {
            val handler = context.requestJba
            // The handler is read again on each call, so closing the context scope between calls
            // sends later requests back to the real client.
            return if (handler != null) handler(username, password, clientServiceId) else client.requestJBA(username, password, clientServiceId)
        }
    }
}
