// Stand-in for the host platform's main application bean: the settings this module reads.
package jetbrains.jetpass.service.api

import org.springframework.stereotype.Component

@Component
class JetPassMainApp {
    var isHostedInstance = false
    val auth = AuthSettings()

    class AuthSettings {
        var allowedJBALogins: Set<String> = emptySet()
    }
}
