// Stand-in for the host platform's event mappings: a builder that records each entity property with its API getter.
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.ExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.XdEntity
import kotlin.reflect.KProperty1

class TypeDescriptorBuilder<XD : XdEntity, API : Any> {
    val mappings = mutableListOf<Pair<KProperty1<in XD, *>, ((API) -> Any?)?>>()

    fun map(xdProperty: KProperty1<in XD, *>, apiGetter: ((API) -> Any?)?) {
        mappings += xdProperty to apiGetter
    }
}

fun TypeDescriptorBuilder<out XdExternalPasswordAuthModule, out ExternalPasswordAuthModule>.mapExternalAuthModule() {
    map(XdExternalPasswordAuthModule::name, ExternalPasswordAuthModule::getName)
    map(XdExternalPasswordAuthModule::url, ExternalPasswordAuthModule::getServerUrl)
}

fun TypeDescriptorBuilder<out XdBaseUserDetails, out UserDetails>.mapUserDetails() {
    map(XdBaseUserDetails::authModule, UserDetails::authModule)
    map(XdBaseUserDetails::email, UserDetails::email)
}
