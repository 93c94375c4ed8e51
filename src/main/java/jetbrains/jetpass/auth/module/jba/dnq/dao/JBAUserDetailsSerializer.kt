/*
 * Converts between JBAUserDetails API items and stored XdJBAUserDetails entities for a Spring
 * context. createEntity builds a new entity and needs a login and a JBA auth module. updateEntity
 * copies only the non-null fields of an item onto an existing entity. resolveUserDetails finds an
 * existing entity by login and module inside a transaction. wrapEntity uses the injected
 * daoContainer, which must be set before it is called.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class JBAUserDetailsSerializer : UserDetailsSerializer<JBAUserDetails, XdJBAUserDetails> {

    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType = XdJBAUserDetails
    override val apiType = JBAUserDetails::class

    override fun createEntity(item: JBAUserDetails, setting: XdAuthModule?): XdJBAUserDetails {

        // Both a null login and "" are rejected, and this check runs before the module is
        // examined.
        if (item.login.isNullOrEmpty()) {
            throw ItemNotFoundException("Login is required!")
        }

        // A null setting and a module of another type both fall through to the exception below.
        val authProvider = setting as? XdJBAAuthModule
        return if (authProvider != null) {
            XdJBAUserDetails.new(
                login = item.login,
                email = item.email,
                fullName = item.fullName,
                module = authProvider
            )
        } else {
            throw ItemNotFoundException("Auth provider is not found")
        }
    }

    override fun updateEntity(xd: XdJBAUserDetails, item: JBAUserDetails) {
        // A null field in the item means leave the stored value as it is, and a value is written
        // only when it is unset or differs.
        item.login?.also { newLogin ->
            if (!xd.isDefined(XdJBAUserDetails::login) || newLogin != xd.login) {
                xd.login = newLogin
            }
        }

        // For example, a fullName of "" stores null, while a null fullName leaves the current name
        // untouched.
        item.fullName?.also { newName ->
            if (!xd.isDefined(XdJBAUserDetails::fullName) || newName != xd.fullName) {
                // an empty name clears the stored value
                xd.fullName = if (newName.isEmpty()) null else newName
            }
        }

        // The email object supplies both the address and its verified flag to the contact update.
        item.email?.also {
            xd.createOrUpdateEmailContact(it.email, it.isVerified)
        }
    }

    override fun wrapEntity(xd: XdJBAUserDetails) = JetPassJBAUserDetails(xd, daoContainer)

    /**
     * Returns null when the item's module doesn't resolve to a JBA module or when no entity
     * matches that login and module, and otherwise converts the first match.
     */
    override fun resolveUserDetails(item: JBAUserDetails): JBAUserDetails? = legacyTransactional {
        val authProvider = ExternalAuthModuleProvider.resolveAuthModule(
            item.authModule, XdJBAAuthModule
        )
        if (authProvider != null) {
            XdJBAUserDetails.all().firstOrNull(
                (XdJBAUserDetails::login eq item.login) and (XdJBAUserDetails::authModule eq authProvider)
            )?.toItem()
        } else {
            null
        }
    }
}
