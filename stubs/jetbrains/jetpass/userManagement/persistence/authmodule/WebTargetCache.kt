// Stand-in for the host platform's JAX-RS target cache: one target per module URL.
package jetbrains.jetpass.userManagement.persistence.authmodule

import java.util.concurrent.ConcurrentHashMap
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.WebTarget
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import org.springframework.stereotype.Component

@Component
class WebTargetCache {
    private val client by lazy { ClientBuilder.newClient() }
    private val targets = ConcurrentHashMap<String, WebTarget>()

    fun getOrCreate(module: XdExternalPasswordAuthModule): WebTarget {
        val url = module.url ?: throw IllegalStateException("Auth module ${module.name} has no URL")
        return targets.getOrPut(url) { client.target(url) }
    }
}
