/*
 * Limits the parent's authentication to a set of allowed logins and returns null for anyone else
 * without creating a client.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

class RestrictedListJBAPasswordAuthenticationHandler(
        xdModule: XdJBAAuthModule,
        private val allowedLogins: Set<String>
) : JBAPasswordAuthenticationHandler(xdModule) {

    override fun authenticate(
            username: String,
            password: String,
            clientServiceId: String?
    ): JBAUserDetails? {
        return when {
            // The username is lowercased before the lookup, so only lowercase entries in
            // allowedLogins can match. For example, "Alice" matches an entry "alice" but never an
            // entry "Alice".
            allowedLogins.contains(username.toLowerCase()) ->
                super.authenticate(username, password, clientServiceId)
            else -> null
        }
    }
}
