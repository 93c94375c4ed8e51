// Stand-in for the host platform's persisted users and user details, on the in-memory entities of stubs/kotlinx/dnq.
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

open class XdUUIDObjectNaturalEntityType<T : XdEntity>(entityType: String) : XdEntityType<T>(entityType)

class XdUser(entity: Entity) : XdEntity(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdUser>("User")

    var login by xdRequiredStringProp(true, true)
    var visibleName by xdStringProp(true)
}

abstract class XdBaseUserDetails(entity: Entity) : XdEntity(entity) {
    var authModule: XdAuthModule? = null
    val authSetting get() = authModule
    var email by xdStringProp(true)
    var emailVerified by xdBooleanProp()

    fun init(module: XdAuthModule?, email: EmailContact?, verified: Boolean) {
        authModule = module
        if (email != null) {
            createOrUpdateEmailContact(email.email, verified)
        }
    }

    fun createOrUpdateEmailContact(email: String?, verified: Boolean) {
        this.email = email
        emailVerified = verified
    }
}
