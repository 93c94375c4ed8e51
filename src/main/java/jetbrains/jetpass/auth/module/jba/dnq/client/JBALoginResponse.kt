package jetbrains.jetpass.auth.module.jba.dnq.client

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The JSON answer of `hub-service-auth`, filled by a plain ObjectMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class JBALoginResponse {
    /**
     * Each field stays null when the answer omits it.
     */
    var login: String? = null
    var fullName: String? = null
    var email: String? = null
}
