package jetbrains.jetpass.auth.module.jba.dnq

import java.nio.file.Path
import jbaservice.JbaServiceStandIn
import jetbrains.jetpass.auth.module.jba.dnq.plugin.JBAAuthModuleProvider
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.AnnotationConfigApplicationContext

/**
 * lazy starts the server only on first use and shares that one instance across all tests in the
 * JVM.
 */
val jbaService by lazy { JbaServiceStandIn(Path.of("stubs/jbaservice/accounts.txt")) }

/** Host stand-in and module in one context, as the start joins them; the last one started is the running one. */
fun startContext(vararg beans: Class<*>) = AnnotationConfigApplicationContext().apply {
    // Extra beans are registered before the scan, and refresh comes last because it builds the
    // context from both.
    if (beans.isNotEmpty()) register(*beans)
    scan("jetbrains.jetpass")
    refresh()
}

/**
 * A null register means the flag is not given, so an update keeps the stored one.
 */
fun jbaItem(url: String?, register: Boolean? = null) = object : JBAAuthModule {
    override fun getName() = "JBA"
    override fun getServerUrl() = url
    // A null URL gives "null/change".
    override fun getChangePasswordUri() = "$url/change"
    override fun getKeyStore() = "keys"
    override fun isRegistrationEnabled() = register
}

fun ApplicationContext.newModule(url: String?, register: Boolean? = null): XdJBAAuthModule {
    val provider = getBean(JBAAuthModuleProvider::class.java)
    return provider.createEntity(jbaItem(url)).also { provider.updateEntity(it, jbaItem(url, register)) }
}
