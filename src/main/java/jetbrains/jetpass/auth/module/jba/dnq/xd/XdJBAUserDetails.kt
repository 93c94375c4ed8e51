/*
 * Stores a JetBrains Account user's details as the "JBAUserDetails" entity. It has a required
 * login and optional name fields, and JetPassJBAUserDetails reads them inside transactions.
 */
package jetbrains.jetpass.auth.module.jba.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType

import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdJBAUserDetails(entity: Entity) : XdBaseUserDetails(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdJBAUserDetails>("JBAUserDetails") {

        /**
         * The login is assigned only when it is not null. The full name is always assigned, even
         * when it is null. The first and last names are left unset.
         */
        fun new(login: String?, email : EmailContact?, fullName: String?, module: XdJBAAuthModule?) = XdJBAUserDetails.new {
            init(module, email, true)
            if (login != null) {
                this.login = login
            }
            this.fullName = fullName
        }

    }

    var login by xdRequiredStringProp(false, true)
    var fullName by xdStringProp(true)
    var firstName by xdStringProp(true)
    var lastName by xdStringProp(true)
}
