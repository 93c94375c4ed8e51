// Stand-in for the host platform's authentication API: what auth module handlers take and throw.
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.api.authority.details.UserDetails

open class AuthenticationException(val code: String, message: String, cause: Throwable?) : RuntimeException(message, cause)

interface PasswordAuthenticationHandler<out T : UserDetails> {
    fun authenticate(credentials: UsernamePasswordCredentials): T?
}

class UsernamePasswordCredentials(val username: String, val password: String, val serviceId: String? = null)

class AuthUrl(val frontEndLoginURL: String)
