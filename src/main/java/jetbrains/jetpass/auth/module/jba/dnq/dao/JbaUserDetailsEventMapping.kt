/*
 * Used as a function value, it describes JBA user details to the event mapping with only the
 * shared user-details mappings, adding no JBA-specific fields.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails

internal object JbaUserDetailsEventMapping : (TypeDescriptorBuilder<XdJBAUserDetails, out JBAUserDetails>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdJBAUserDetails, out JBAUserDetails>) {
        builder.mapUserDetails()
    }
}
