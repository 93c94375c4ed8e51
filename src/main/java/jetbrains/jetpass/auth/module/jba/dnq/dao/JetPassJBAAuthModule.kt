/*
 * Presents a stored JBA auth module entity through the JBAAuthModule API and takes its external
 * password module behaviour from the base class.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalPasswordAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassJBAAuthModule(xdModule: XdJBAAuthModule,
                           container: JetPassDAOContainer) :
        JetPassExternalPasswordAuthModule<XdJBAAuthModule>(xdModule, container), JBAAuthModule {

    /**
     * Reads the wrapped entity's register flag inside a legacyTransactional block rather than
     * reading it directly.
     */
    override fun isRegistrationEnabled(): Boolean {
        return legacyTransactional { xd.register }
    }
}
