/*
 * Stores a JetBrains Account password module as the "JBAAuthSetting" entity type and connects it
 * to password login. On each use it picks an authentication handler and builds the login-page
 * descriptor, with optional sign-up and restore links based on the module's url. It converts JBA
 * user details to and from JSON with the matching serializer and deserializer pair. The jetPass
 * and daoContainer beans it reads come from XdJBAAuthModuleKt.
 */
package jetbrains.jetpass.auth.module.jba.dnq.xd

import javax.ws.rs.core.UriBuilder

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.serialization.deserialize
import jetbrains.jetpass.auth.module.dnq.serialization.serialize
import jetbrains.jetpass.auth.module.dnq.ui.json.LinkJSON
import jetbrains.jetpass.auth.module.dnq.ui.json.PasswordAuthModuleJSON
import jetbrains.jetpass.auth.module.jba.dnq.client.JBAPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.jba.dnq.client.RestrictedListJBAPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.jba.dnq.serialization.JBAUserDetailsDeserializer
import jetbrains.jetpass.auth.module.jba.dnq.serialization.JBAUserDetailsSerializer
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule

import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp

class XdJBAAuthModule(entity: Entity) : XdExternalPasswordAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdJBAAuthModule>("JBAAuthSetting") {
        const val PROD_URL = "https://account.jetbrains.com"

        fun new(name: String? = null, url: String? = null) = new {
            init(name, url)
        }
    }

    /**
     * A new handler is built on every read, so changes to hosting or to the allowed logins apply
     * at the next login. The restricted handler is used only when the instance is hosted and the
     * allowed list is non-empty. For example, a hosted instance with an empty list gets the plain
     * handler.
     */
    override val authenticationHandler: PasswordAuthenticationHandler<UserDetails>
        get() = if (jetPass.isHostedInstance && jetPass.auth.allowedJBALogins.isNotEmpty()) {
            RestrictedListJBAPasswordAuthenticationHandler(this, jetPass.auth.allowedJBALogins)
        } else {
            JBAPasswordAuthenticationHandler(this)
        }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl) = PasswordAuthModuleJSON().also {
        it.name = name
        // When register is false, the descriptor carries only the name, with no sign-up or restore
        // link.
        if (register) {
            val returnTo = authUrl.frontEndLoginURL
            it.registerLink = LinkJSON().also {
                it.title = "auth.link.jba.create"
                // build(returnTo) puts the front-end login URL into the {return_to} template and
                // encodes it. With url set to PROD_URL, this gives
                // account.jetbrains.com/login?signup=&return_to= followed by the encoded URL.
                it.url = UriBuilder.fromUri(url).path("login")
                        .queryParam("signup", "")
                        .queryParam("return_to", "{return_to}")
                        .build(returnTo)
                        .toASCIIString()
            }
            it.restoreLink = LinkJSON().also {
                it.title = "auth.link.jba.restore"
                it.url = UriBuilder.fromUri(url).path("forgot-password")
                        .queryParam("return_to", "{return_to}")
                        .build(returnTo)
                        .toASCIIString()
            }
        }
    }


    /**
     * Decides whether getAuthModuleDescriptor adds the sign-up and restore links.
     */
    var register by xdBooleanProp()
    override val type = "JetBrains Account"

    @Throws(DataAccessException::class)
    override fun serialize(userDetails: UserDetails): String? {
        // Any details that are not JBA details are rejected with IllegalArgumentException, not
        // DataAccessException.
        if (userDetails !is JBAUserDetails) {
            throw IllegalArgumentException("Argument must be of type ${JBAUserDetails::class.java.simpleName}")
        }

        return serialize(JBAUserDetailsSerializer(), userDetails)
    }

    @Throws(DataAccessException::class)
    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        return if (jsonUserDetails == null) {
            null
        } else {
            // The module is wrapped through the DAO so the deserializer gets the JBAAuthModule API
            // view of this same entity. A null input returns null before the DAO is touched.
            deserialize(JBAUserDetailsDeserializer(daoContainer.jetPassAuthModuleDAO.wrapEntity(entity.toXd<XdAuthModule>()) as JBAAuthModule), jsonUserDetails, "JBA")
        }
    }

}
