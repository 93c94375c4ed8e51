// Stand-in for the host platform's external auth module providers and the API view of a module entity.
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.ExternalPasswordAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.XdEntityType
import org.springframework.beans.factory.annotation.Autowired

abstract class ExternalAuthModuleProvider {
    companion object {
        /** The entity behind a module's API view, when it is of the given type. */
        @Suppress("UNCHECKED_CAST")
        fun <T : XdAuthModule> resolveAuthModule(apiModule: AuthModule?, type: XdEntityType<T>): T? =
                (apiModule as? JetPassExternalPasswordAuthModule<*>)?.xd?.takeIf { it.entity.type == type.entityType } as T?
    }
}

abstract class ExternalPasswordAuthModuleProvider<API : ExternalPasswordAuthModule, XD : XdExternalPasswordAuthModule, D : UserDetails> :
        ExternalAuthModuleProvider() {
    @Autowired
    lateinit var container: JetPassDAOContainer

    abstract val apiType: Class<API>
    abstract val entityType: XdEntityType<XD>

    abstract fun createEntity(item: API): XD
    abstract fun wrapEntity(xd: XD): API
    abstract fun setupNewUser(user: XdUser, detail: D)
    abstract fun getNewUserLogin(detail: D): String

    open fun updateEntity(xd: XD, item: API) {
        xd.name = item.name
        xd.url = item.serverUrl
        xd.changePasswordUri = item.changePasswordUri
        xd.key = item.keyStore
    }
}

@Suppress("UNUSED_PARAMETER")
abstract class JetPassExternalPasswordAuthModule<XD : XdExternalPasswordAuthModule>(
        val xd: XD,
        container: JetPassDAOContainer
) : ExternalPasswordAuthModule {
    override fun getName() = legacyTransactional { xd.name }
    override fun getServerUrl() = legacyTransactional { xd.url }
    override fun getChangePasswordUri() = legacyTransactional { xd.changePasswordUri }
    override fun getKeyStore() = legacyTransactional { xd.key }
}
