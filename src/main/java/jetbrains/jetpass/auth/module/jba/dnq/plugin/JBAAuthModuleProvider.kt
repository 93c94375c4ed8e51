/*
 * Adapts the JBA auth module API type to its persisted entity for the generic external-password
 * provider, and shapes users created from JBA details. The entity is built from the name and
 * server URL, wrapped with the shared container, and updated by the base class before the
 * registration flag is applied. New users get a visible name from the full name or login, and a
 * login taken from the JBA login or generated.
 */
package jetbrains.jetpass.auth.module.jba.dnq.plugin

import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.authModule.ExternalPasswordAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

import kotlinx.dnq.util.isDefined

import org.springframework.stereotype.Component

@Component
class JBAAuthModuleProvider : ExternalPasswordAuthModuleProvider<JBAAuthModule, XdJBAAuthModule, JBAUserDetails>() {
    override val apiType: Class<JBAAuthModule> get() = JBAAuthModule::class.java
    override val entityType: XdJBAAuthModule.Companion get() = XdJBAAuthModule

    override fun createEntity(item: JBAAuthModule) = XdJBAAuthModule.new(item.name, item.serverUrl)
    override fun wrapEntity(xd: XdJBAAuthModule) = JetPassJBAAuthModule(xd, container)

    override fun updateEntity(xd: XdJBAAuthModule, item: JBAAuthModule) {
        super.updateEntity(xd, item)
        // Only overwrite the flag when a value is supplied and it differs from the stored one
        val registrationEnabled = item.isRegistrationEnabled
        if (registrationEnabled != null) {
            // If the flag was never stored on the entity, it is written at once without any
            // comparison.
            if (!xd.isDefined(XdJBAAuthModule::class.java, XdJBAAuthModule::register)
                    || registrationEnabled != xd.register) {
                xd.register = registrationEnabled
            }
        }
    }

    override fun setupNewUser(user: XdUser, detail: JBAUserDetails) {
        val visibleName = detail.getVisibleName()
        if (visibleName != null) {
            user.visibleName = visibleName
        }
    }

    private fun JBAUserDetails.getVisibleName(): String? {
        // A null or empty full name falls back to the login. If that is also null, setupNewUser
        // leaves visibleName unchanged.
        return if (fullName.isNullOrEmpty()) {
            login
        } else {
            fullName
        }
    }

    override fun getNewUserLogin(detail: JBAUserDetails): String {
        val jbaUser = detail.login
        // A null, empty or whitespace-only login gets a generated login with the "JBA-" prefix.
        return if (jbaUser.isNullOrBlank()) {
            LoginUtils.generate("JBA-")
        } else {
            // If no login can be taken from an email, the raw JBA login is kept.
            LoginUtils.getLoginFromEmail(jbaUser) ?: jbaUser
        }
    }
}
