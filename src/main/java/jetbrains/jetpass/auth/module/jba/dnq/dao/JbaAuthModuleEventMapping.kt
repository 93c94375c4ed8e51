/*
 * Tells the persistence event mapping how the stored JBA auth module entity lines up with the
 * JBAAuthModule API: invoked as a function, it fills a TypeDescriptorBuilder with the shared
 * external-module mappings plus four fields.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalAuthModule

internal object JbaAuthModuleEventMapping : (TypeDescriptorBuilder<XdJBAAuthModule, out JBAAuthModule>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdJBAAuthModule, out JBAAuthModule>) {

        builder.mapExternalAuthModule()
        builder.map(XdJBAAuthModule::changePasswordUri, JBAAuthModule::getChangePasswordUri)
        // The entity's key property is paired with getKeyStore, whose name differs.
        builder.map(XdJBAAuthModule::key, JBAAuthModule::getKeyStore)
        builder.map(XdJBAAuthModule::register, JBAAuthModule::isRegistrationEnabled)
        // savePassword is given null instead of an API getter.
        builder.map(XdJBAAuthModule::savePassword, null)
    }
}
