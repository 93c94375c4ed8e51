// Stand-in for the host platform's stored user details: the serializer contract and the API view of an entity.
package jetbrains.jetpass.dao.dnq.api.authority.details

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KClass

interface UserDetailsSerializer<API : UserDetails, XD : XdBaseUserDetails> {
    val entityType: XdEntityType<XD>
    val apiType: KClass<API>

    fun createEntity(item: API, setting: XdAuthModule?): XD
    fun updateEntity(xd: XD, item: API)
    fun wrapEntity(xd: XD): API
    fun resolveUserDetails(item: API): API?

    fun XD.toItem() = wrapEntity(this)
}

abstract class JetPassBaseUserDetails<XD : XdBaseUserDetails>(
        val xd: XD,
        private val daoContainer: JetPassDAOContainer
) : UserDetails {
    override val email: EmailContact?
        get() = legacyTransactional { xd.email?.let { EmailContactImpl(it, xd.emailVerified) } }
    override val authModule: AuthModule?
        get() = legacyTransactional { xd.authModule?.let { daoContainer.jetPassAuthModuleDAO.wrapEntity(it) } }
}
