// Stand-in for the host platform's user details JSON: Jackson bases that handle the shared fields and call a module's hooks.
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.pojo.api.authority.details.UserDetailsImpl
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl

object UserDetailsFields {
    const val LOGIN = "login"
    const val FULL_NAME = "fullName"
    const val EMAIL = "email"
    const val VERIFIED = "verified"
}

abstract class UserDetailsSerializerBase<T : UserDetails>(type: Class<T>) : StdSerializer<T>(type) {
    protected abstract fun writeModuleSpecificInfo(jgen: JsonGenerator, details: T)

    override fun serialize(details: T, jgen: JsonGenerator, provider: SerializerProvider?) {
        jgen.writeStartObject()
        details.email?.let {
            jgen.writeStringField(UserDetailsFields.EMAIL, it.email)
            jgen.writeBooleanField(UserDetailsFields.VERIFIED, it.isVerified)
        }
        writeModuleSpecificInfo(jgen, details)
        jgen.writeEndObject()
    }
}

abstract class UserDetailsDeserializerBase<T : UserDetailsImpl, M : AuthModule>(
        type: Class<T>,
        private val authModule: M
) : StdDeserializer<T>(type) {
    protected abstract fun createUserDetailsImpl(): T
    protected abstract fun readModuleSpecificInfo(node: JsonNode, details: T)

    override fun deserialize(parser: JsonParser, context: DeserializationContext?): T {
        val node = parser.readValueAsTree<JsonNode>()
        return createUserDetailsImpl().also { details ->
            details.authModule = authModule
            node.getText(UserDetailsFields.EMAIL)?.let {
                details.email = EmailContactImpl(it, node.path(UserDetailsFields.VERIFIED).asBoolean())
            }
            readModuleSpecificInfo(node, details)
        }
    }
}

fun JsonNode.getText(field: String): String? = get(field)?.takeUnless { it.isNull }?.asText()

fun JsonGenerator.writeLogin(login: String?) = writeStringField(UserDetailsFields.LOGIN, login)

fun JsonGenerator.writeFullName(fullName: String?) = writeStringField(UserDetailsFields.FULL_NAME, fullName)

fun <T : UserDetails> serialize(serializer: UserDetailsSerializerBase<T>, details: T): String =
        ObjectMapper().registerModule(SimpleModule().addSerializer(serializer)).writeValueAsString(details)

fun <T : UserDetailsImpl> deserialize(deserializer: UserDetailsDeserializerBase<out T, *>, json: String, moduleName: String): T = try {
    deserializer.deserialize(ObjectMapper().createParser(json), null)
} catch (e: JsonProcessingException) {
    throw DataAccessException("Cannot read $moduleName user details: ${e.originalMessage}", e)
}
