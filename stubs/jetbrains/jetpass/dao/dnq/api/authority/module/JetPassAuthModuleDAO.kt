// Stand-in for the host platform's auth module DAO: wraps an entity through the provider registered for its type.
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.dnq.authModule.ExternalPasswordAuthModuleProvider
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class JetPassAuthModuleDAO {
    @Autowired
    lateinit var providers: List<ExternalPasswordAuthModuleProvider<*, *, *>>

    @Suppress("UNCHECKED_CAST")
    fun wrapEntity(xd: XdAuthModule): AuthModule {
        val provider = providers.first { it.entityType.entityType == xd.entity.type }
        return (provider as ExternalPasswordAuthModuleProvider<*, XdExternalPasswordAuthModule, *>)
                .wrapEntity(xd as XdExternalPasswordAuthModule)
    }
}
