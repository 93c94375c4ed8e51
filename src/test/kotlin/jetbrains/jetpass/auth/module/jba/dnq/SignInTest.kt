package jetbrains.jetpass.auth.module.jba.dnq

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.dnq.client.JbaContext
import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.service.api.JetPassMainApp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SignInTest {
    /**
     * Null means refused, so wrong credentials and a 403 both come back as null rather than as an
     * exception.
     */
    private fun XdJBAAuthModule.signIn(username: String, password: String) =
            authenticationHandler.authenticate(UsernamePasswordCredentials(username, password)) as JBAUserDetails?

    private val deadUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    @Test
    fun `signs in with an account and refuses a wrong password`() {
        val module = startContext().newModule(jbaService.url)
        // The email is accepted as the username, and the details carry the account's login, full
        // name and a verified email.
        val details = module.signIn("alice@example.com", "wonderland")!!
        assertEquals("alice", details.login)
        assertEquals("Alice Liddell", details.fullName)
        assertEquals(EmailContactImpl("alice@example.com", true), details.email)
        // The details point back to the module that signed in.
        assertSame(module, (details.authModule as JetPassJBAAuthModule).xd)
        assertNull(module.signIn("alice", "wrong"))
    }

    @Test
    fun `reports each failed request with its code`() {
        val answers = mapOf("/forbidden" to (403 to ""), "/rate" to (429 to ""), "/error" to (500 to ""),
                "/captcha" to (200 to "<html>Google reCAPTCHA</html>"), "/text" to (200 to "Welcome"))
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val (status, body) = answers.getValue(exchange.requestURI.path.removeSuffix("/hub-service-auth"))
                // For HttpServer, -1 means no body; the body strings are ASCII, so their length is
                // also their byte count.
                exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        val context = startContext()
        fun failure(url: String?) = assertThrows<AuthenticationException> { context.newModule(url).signIn("alice", "wonderland") }
                .let { "${it.code}: ${it.message}" }
        val base = "http://127.0.0.1:${server.address.port}"
        try {
            // A 403 counts as refused credentials and gives null.
            assertNull(context.newModule("$base/forbidden").signIn("alice", "wonderland"))
            assertEquals("jba-rate-limit: Exceeded the limit of allowed requests per minute", failure("$base/rate"))
            // A 200 page mentioning reCAPTCHA is treated like a 429 and reported as the rate
            // limit.
            assertEquals("jba-rate-limit: Exceeded the limit of allowed requests per minute", failure("$base/captcha"))
            // A 500 reports the HTTP status in its message.
            assertEquals("jba-user-fetch: Cannot get JetBrains Account user data: HTTP 500 Internal Server Error", failure("$base/error"))
            // A 200 body that is not JSON fails as an unparsable result.
            assertEquals("jba-auth-failed: Can't parse authentication result", failure("$base/text"))
            // A connection failure is only checked by its prefix.
            assertTrue(failure(deadUrl).startsWith("jba-user-fetch: Cannot get JetBrains Account user data due to JBA server processing problem"))
            // A null server URL is rejected as an invalid request.
            assertEquals("jba-auth-failed: Invalid JetBrains Account request", failure(null))
            assertEquals("jba-auth-failed: Error while requesting JetBrains Account: Schema specific part is opaque.", failure("mailto:jba"))
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun `a hosted instance lets only listed logins sign in`() {
        val context = startContext()
        val jetPass = context.getBean(JetPassMainApp::class.java)
        jetPass.isHostedInstance = true
        jetPass.auth.allowedJBALogins = setOf("alice")
        // The listed "alice" lets "Alice" in, so the list is not matched case for case.
        assertEquals("alice", context.newModule(jbaService.url).signIn("Alice", "wonderland")?.login)
        // no request is sent for an unlisted login: the dead server would fail it
        assertNull(context.newModule(deadUrl).signIn("bob", "builder"))
        jetPass.isHostedInstance = false
        // Outside hosted mode, the list no longer applies.
        assertEquals("bob", context.newModule(jbaService.url).signIn("bob", "builder")?.login)
    }

    @Test
    fun `a JbaContext answers in place of the server until its scope closes`() {
        // JbaContext is registered explicitly before the scan, which startContext supports through
        // its bean arguments.
        val context = startContext(JbaContext::class.java)
        val jba = context.getBean(JbaContext::class.java)
        val module = context.newModule(jbaService.url)
        jba.responseWith { username, _, _ -> JBAUserDetailsImpl().apply { login = "stub-$username" } }.use {
            assertEquals("stub-nobody", module.signIn("nobody", "none")?.login)
        }
        assertEquals("alice", module.signIn("alice", "wonderland")?.login)
        // An error given to responseWithError is thrown as it is, not wrapped in an
        // AuthenticationException.
        jba.responseWithError { IllegalStateException("down") }.use {
            assertEquals("down", assertThrows<IllegalStateException> { module.signIn("alice", "wonderland") }.message)
        }
        // Bad credentials in scope give null, as a refused password does.
        jba.responseWithBadCredentials().use { assertNull(module.signIn("alice", "wonderland")) }
    }
}
