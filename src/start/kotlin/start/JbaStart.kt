// The host's part, in short: starts the JetBrains Account stand-in and the Spring context, creates a JBA
// module, then signs in each `username:password` argument and stores the user it gives.
package start

import com.fasterxml.jackson.databind.ObjectMapper
import java.nio.file.Path
import jbaservice.JbaServiceStandIn
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.jba.dnq.dao.JBAUserDetailsSerializer
import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAUserDetails
import jetbrains.jetpass.auth.module.jba.dnq.plugin.JBAAuthModuleProvider
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import org.springframework.context.annotation.AnnotationConfigApplicationContext

fun main(args: Array<String>) {
    JbaServiceStandIn(Path.of(args[0])).use { service ->
        AnnotationConfigApplicationContext("jetbrains.jetpass").use { context ->
            val provider = context.getBean(JBAAuthModuleProvider::class.java)
            val detailsSerializer = context.getBean(JBAUserDetailsSerializer::class.java)
            // Registration is on, so the printed login page carries the register and restore
            // links.
            val item = object : JBAAuthModule {
                override fun getName() = "JetBrains Account"
                override fun getServerUrl() = service.url
                override fun getChangePasswordUri() = "${service.url}/profile"
                override fun getKeyStore() = null
                override fun isRegistrationEnabled() = true
            }
            // The same item also goes through updateEntity, as newModule in the tests does, so the
            // change-password URI, key store and registration flag are applied through the update
            // path.
            val module = provider.createEntity(item).also { provider.updateEntity(it, item) }
            println("login page: " + ObjectMapper().writeValueAsString(module.getAuthModuleDescriptor(AuthUrl("http://localhost:8080/login"))))

            // limit = 2 keeps any later colons in the password, so "bob:a:b" gives password "a:b";
            // each argument must contain a colon, or the destructuring has no second part.
            for ((username, password) in args.drop(1).map { it.split(":", limit = 2) }) {
                try {
                    // A refused password gives null, while other failures throw
                    // AuthenticationException and are caught below.
                    val details = module.authenticationHandler.authenticate(UsernamePasswordCredentials(username, password)) as JBAUserDetails?
                    if (details == null) {
                        println("$username: refused")
                        continue
                    }
                    // Stored details are matched by login and by this module, so the same login
                    // from another module is not found.
                    val found = detailsSerializer.resolveUserDetails(details) as JetPassJBAUserDetails?
                    val stored = if (found != null) {
                        println("$username: stored details found again")
                        found.also { detailsSerializer.updateEntity(it.xd, details) }
                    } else {
                        val user = XdUser.new { login = provider.getNewUserLogin(details) }
                        provider.setupNewUser(user, details)
                        // createEntity throws ItemNotFoundException when the details carry no
                        // login.
                        detailsSerializer.wrapEntity(detailsSerializer.createEntity(details, module))
                    }
                    // Finds the user again by the same derived login; the !! relies on a user with
                    // that login existing, as the else branch makes one.
                    val user = XdUser.all().firstOrNull(XdUser::login eq provider.getNewUserLogin(details))!!
                    println("$username: signed in as user ${user.login} (${user.visibleName}), details ${module.serialize(stored)}")
                } catch (e: AuthenticationException) {
                    // e.code names the failure kind, for example jba-rate-limit or jba-user-fetch.
                    println("$username: ${e.code}: ${e.message}")
                }
            }
        }
    }
}
