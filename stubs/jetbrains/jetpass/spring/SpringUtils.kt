// Stand-in for the host platform's Spring access: bean delegates that read the bean from the running context.
package jetbrains.jetpass.spring

import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.stereotype.Component
import kotlin.properties.ReadOnlyProperty

@Component
class SpringUtils : ApplicationContextAware {
    override fun setApplicationContext(applicationContext: ApplicationContext) {
        context = applicationContext
    }

    companion object {
        lateinit var context: ApplicationContext

        inline fun <reified T : Any> bean() = ReadOnlyProperty<Any?, T> { _, _ -> context.getBean(T::class.java) }
    }
}

inline fun <reified T : Any> bean() = SpringUtils.bean<T>()
