/*
 * Holds an optional handler that the factory's proxy consults instead of the real client. Each
 * responseWith call installs a handler and returns a Closeable whose close clears it.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import java.io.Closeable

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

class JbaContext {
    var requestJba: ((String, String, String?) -> JBAUserDetails?)? = null

    fun responseWith(handler: (username: String, password: String, clientServiceId: String?) -> JBAUserDetails?): Closeable {
        requestJba = handler
        return JbaContextScope(this)
    }

    fun <E: Exception> responseWithError(errorFactory: () -> E): Closeable {
        // A new exception is built on each request.
        return responseWith { _, _, _ -> throw errorFactory() }
    }

    fun responseWithBadCredentials(): Closeable {
        // Returning null makes the request look like rejected credentials.
        return responseWith { _, _, _ -> null }
    }

    private class JbaContextScope(val context: JbaContext) : Closeable {
        override fun close() {
            // Clears whatever handler is set, even one installed after this scope was returned.
            context.requestJba = null
        }
    }
}
