// Stand-in for the host platform's persisted auth modules: the shared fields of an external password module.
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.ui.json.PasswordAuthModuleJSON
import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp

abstract class XdAuthModule(entity: Entity) : XdEntity(entity)

abstract class XdExternalPasswordAuthModule(entity: Entity) : XdAuthModule(entity) {
    var name by xdStringProp(true)
    var url by xdStringProp(true)
    var changePasswordUri by xdStringProp(true)
    val changePasswordURL get() = changePasswordUri
    var key by xdStringProp()
    var savePassword by xdBooleanProp()

    abstract val type: String
    abstract val authenticationHandler: PasswordAuthenticationHandler<UserDetails>

    abstract fun getAuthModuleDescriptor(authUrl: AuthUrl): PasswordAuthModuleJSON
    abstract fun serialize(userDetails: UserDetails): String?
    abstract fun deserialize(jsonUserDetails: String?): UserDetails?

    fun init(name: String?, url: String?) {
        this.name = name
        this.url = url
    }
}
