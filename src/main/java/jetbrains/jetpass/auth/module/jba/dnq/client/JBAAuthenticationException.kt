/*
 * Builds the authentication exceptions raised when talking to JetBrains Account fails. The
 * constructor is private, so every instance comes from a companion factory that pairs one of three
 * error codes with a fixed message and keeps the triggering exception as the cause.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class JBAAuthenticationException private constructor(
    code: String,
    message: String,
    cause: Throwable
) : AuthenticationException(code, message, cause) {
    companion object {
        /**
         * Shared by invalidRequest, requestFailed and cantParseResult, so callers can tell those
         * three failures apart only by message, not by code.
         */
        private const val AUTH_FAILED = "jba-auth-failed"
        private const val USER_FETCH_FAILED = "jba-user-fetch"
        private const val RATE_LIMIT_EXCEEDED = "jba-rate-limit"

        fun invalidRequest(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(
                AUTH_FAILED,
                "Invalid JetBrains Account request",
                ex
            )
        }

        /**
         * The cause's message is interpolated, and a null message appears as the text "null".
         */
        fun requestFailed(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(
                AUTH_FAILED,
                "Error while requesting JetBrains Account: ${ex.message}",
                ex
            )
        }

        fun cantGetUser(ex: WebApplicationException): JBAAuthenticationException {
            return JBAAuthenticationException(
                USER_FETCH_FAILED,
                "Cannot get JetBrains Account user data: ${ex.message}",
                ex
            )
        }

        /**
         * Kotlin picks this overload by the argument's declared type, so a ProcessingException
         * gets the extra server-processing wording while a WebApplicationException does not.
         */
        fun cantGetUser(ex: ProcessingException): JBAAuthenticationException {
            return JBAAuthenticationException(
                USER_FETCH_FAILED,
                "Cannot get JetBrains Account user data " +
                        "due to JBA server processing problem: ${ex.message}",
                ex
            )
        }

        fun rateLimitExceeded(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(
                RATE_LIMIT_EXCEEDED,
                "Exceeded the limit of allowed requests per minute",
                ex
            )
        }

        fun cantParseResult(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(AUTH_FAILED, "Can't parse authentication result", ex)
        }
    }
}
