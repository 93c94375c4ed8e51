/*
 * Authenticates username and password credentials for a module by asking the Spring-provided
 * JBAClientFactory for a new client on each call and returning its user details or null. The
 * three-argument authenticate is open so subclasses can filter logins before delegating.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.spring.SpringUtils

open class JBAPasswordAuthenticationHandler(
        private val xdModule: XdJBAAuthModule
) : PasswordAuthenticationHandler<JBAUserDetails> {

    open fun authenticate(
            username: String,
            password: String,
            clientServiceId: String?
    ): JBAUserDetails? {
        val client = jbaClientFactory.createClient(xdModule)
        return client.requestJBA(username, password, clientServiceId)
    }

    override fun authenticate(credentials: UsernamePasswordCredentials): JBAUserDetails? {
        // The credentials' serviceId is passed on as clientServiceId.
        return authenticate(credentials.username, credentials.password, credentials.serviceId)
    }
}

/**
 * Resolved from the Spring context through the delegate and shared by every handler instance.
 */
private val jbaClientFactory: JBAClientFactory by SpringUtils.bean<JBAClientFactory>()
