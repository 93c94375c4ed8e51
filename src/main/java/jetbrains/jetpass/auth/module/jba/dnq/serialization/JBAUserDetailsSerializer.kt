/*
 * Writes the JBA-specific part of the user-details JSON: the login and the full name, under the
 * field names that JBAUserDetailsDeserializer reads back.
 */
package jetbrains.jetpass.auth.module.jba.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator

import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsSerializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.writeFullName
import jetbrains.jetpass.auth.module.dnq.serialization.writeLogin
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

internal class JBAUserDetailsSerializer : UserDetailsSerializerBase<JBAUserDetails>(JBAUserDetails::class.java) {

    override fun writeModuleSpecificInfo(jgen: JsonGenerator, details: JBAUserDetails) {
        jgen.writeLogin(details.login)
        jgen.writeFullName(details.fullName)
    }

}
