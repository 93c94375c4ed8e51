/*
 * Turns stored JSON back into a JBAUserDetailsImpl for one JBA auth module. It gives the base
 * class a fresh, empty object and fills in only the JBA-specific login and full name.
 */
package jetbrains.jetpass.auth.module.jba.dnq.serialization

import com.fasterxml.jackson.databind.JsonNode

import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsDeserializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields
import jetbrains.jetpass.auth.module.dnq.serialization.getText
import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule

internal class JBAUserDetailsDeserializer(authModule: JBAAuthModule) : UserDetailsDeserializerBase<JBAUserDetailsImpl, JBAAuthModule>(JBAUserDetailsImpl::class.java, authModule) {

    override fun createUserDetailsImpl() = JBAUserDetailsImpl()

    /**
     * Reads the same LOGIN and FULL_NAME fields that JBAUserDetailsSerializer writes. A round trip
     * therefore keeps exactly these two values, and the change-password URL is not among them.
     */
    override fun readModuleSpecificInfo(node: JsonNode, details: JBAUserDetailsImpl) {
        details.login = node.getText(UserDetailsFields.LOGIN)
        details.fullName = node.getText(UserDetailsFields.FULL_NAME)
    }

}
