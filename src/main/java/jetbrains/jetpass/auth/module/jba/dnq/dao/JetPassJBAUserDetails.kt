/*
 * Presents a stored XdJBAUserDetails entity as the JBAUserDetails API type. Each property getter
 * opens its own legacyTransactional block, so every read happens inside a transaction, and nothing
 * is cached between reads.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassJBAUserDetails(xdDetails: XdJBAUserDetails, daoContainer: JetPassDAOContainer) : JetPassBaseUserDetails<XdJBAUserDetails>(xdDetails, daoContainer), JBAUserDetails{
    override val login: String
        get() = legacyTransactional { xd.login }
    override val fullName: String?
        get() = legacyTransactional { xd.fullName }
    /**
     * The change-password URL is not part of the user's own data. It comes from the module the
     * details belong to, and the cast throws ClassCastException if authSetting is any other kind
     * of module.
     */
    override val changePasswordUrl: String?
        get() = legacyTransactional { (xd.authSetting as XdJBAAuthModule).changePasswordURL }
}
