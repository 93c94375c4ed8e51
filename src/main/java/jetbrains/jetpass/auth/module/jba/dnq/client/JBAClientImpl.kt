/*
 * Posts a username and password as a form to the hub-service-auth path of the module's cached web
 * target. It parses the JSON reply into a JBALoginResponse and copies login, full name and email
 * into a JBAUserDetailsImpl tied to the module. Rejected credentials (401 or 403) yield null, and
 * the other failures handled here are rethrown as a JBAAuthenticationException of a matching kind.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.ObjectMapper

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.core.Form
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

class JBAClientImpl(
        private val xdModule: XdJBAAuthModule,
        private val authModuleDAO: JetPassAuthModuleDAO,
        private val webTargetCache: WebTargetCache
) : JBAClient {

    override fun requestJBA(username: String, password: String, clientServiceId: String?): JBAUserDetails? {
        // run makes the parsed reply the receiver, so this@run names the reply, while plain names
        // inside apply refer to the new details object.
        return requestUserInfo(username, password)?.run {
            JBAUserDetailsImpl().apply {
                authModule = authModuleDAO.wrapEntity(xdModule)
                login = this@run.login
                fullName = this@run.fullName
                // The email is wrapped with true as the second argument for every reply.
                email = EmailContactImpl(this@run.email, true)
            }
        }
    }

    private fun requestUserInfo(username: String, password: String): JBALoginResponse? {
        val userInfo: String
        try {
            val target = webTargetCache.getOrCreate(xdModule).path("hub-service-auth")
                    .request(MediaType.APPLICATION_JSON_TYPE)

            val formData = Form().apply {
                param("username", username)
                param("password", password)
            }

            // A non-2xx status surfaces as WebApplicationException, and connection or reading
            // problems surface as ProcessingException.
            userInfo = target.post(Entity.form(formData), String::class.java)
        } catch (ex: IllegalStateException) {
            throw JBAAuthenticationException.invalidRequest(ex)
        } catch (e: WebApplicationException) {
            // For example, a 401 reply returns null, so callers see bad credentials rather than an
            // error. A 429 maps to rateLimitExceeded, and any other status maps to cantGetUser.
            when (e.response.status) {
                Response.Status.UNAUTHORIZED.statusCode, Response.Status.FORBIDDEN.statusCode -> {
                   return null
                }
                Response.Status.TOO_MANY_REQUESTS.statusCode -> throw JBAAuthenticationException.rateLimitExceeded(e)
                else -> throw JBAAuthenticationException.cantGetUser(e)
            }
        } catch (e: ProcessingException) {
            throw JBAAuthenticationException.cantGetUser(e)
        } catch (e: Exception) {
            throw JBAAuthenticationException.requestFailed(e)
        }

        // A new ObjectMapper is made per call. Only JsonParseException is translated here; other
        // mapping errors propagate unchanged.
        val objectMapper = ObjectMapper()
        try {
            return objectMapper.readValue(userInfo, JBALoginResponse::class.java)
        } catch (ex: JsonParseException) {
            when {
                // A body that fails to parse with a message mentioning the reCAPTCHA text is
                // treated as rate limiting instead of a parse failure.
                ex.message?.contains("Google reCAPTCHA") == true ->
                    throw JBAAuthenticationException.rateLimitExceeded(ex)
                else -> throw JBAAuthenticationException.cantParseResult(ex)
            }
        }
    }
}
