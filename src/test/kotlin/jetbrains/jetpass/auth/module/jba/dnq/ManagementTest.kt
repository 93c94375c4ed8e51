/*
 * Tests the JBA module provider and the details serializer from a Spring context scanned over
 * jetbrains.jetpass. Modules are created and then updated through the provider, and their
 * login-page descriptor, the users made from JBA details, and the stored, found and JSON-encoded
 * details are checked. The details helper builds JBA details whose email always follows the login,
 * and it links them to a module only when one is given, which resolveUserDetails needs for its
 * match. Under JUnit's default lifecycle every test method gets a new instance and so a context of
 * its own.
 */
package jetbrains.jetpass.auth.module.jba.dnq

import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.dnq.dao.JBAUserDetailsSerializer
import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAUserDetails
import jetbrains.jetpass.auth.module.jba.dnq.plugin.JBAAuthModuleProvider
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.pojo.api.authority.details.UserDetailsImpl
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ManagementTest {
    private val context = startContext()
    private val provider = context.getBean(JBAAuthModuleProvider::class.java)
    private val detailsSerializer = context.getBean(JBAUserDetailsSerializer::class.java)

    private fun details(login: String?, fullName: String?, module: XdJBAAuthModule? = null) = JBAUserDetailsImpl().apply {
        this.login = login
        this.fullName = fullName
        email = EmailContactImpl("$login@example.com", true)
        authModule = module?.let { provider.wrapEntity(it) }
    }

    @Test
    fun `creates and updates a module`() {
        // createEntity is only checked for the name and URL; the other fields are read after an
        // update.
        val xd = provider.createEntity(jbaItem("http://jba.test"))
        assertEquals("JBA" to "http://jba.test", xd.name to xd.url)
        // api is taken before the updates and still shows their values afterwards, so it is a view
        // over xd, not a copy.
        val api = provider.wrapEntity(xd)
        provider.updateEntity(xd, jbaItem("http://other.test", register = true))
        assertEquals(listOf("http://other.test", "http://other.test/change", "keys"), listOf(api.serverUrl, api.changePasswordUri, api.keyStore))
        assertTrue(api.isRegistrationEnabled)
        // A null registration flag leaves the stored true, as the JBAAuthModule contract says.
        provider.updateEntity(xd, jbaItem("http://other.test", register = null))
        assertTrue(api.isRegistrationEnabled)
        provider.updateEntity(xd, jbaItem("http://other.test", register = false))
        assertFalse(api.isRegistrationEnabled)
    }

    @Test
    fun `describes the login page with links only when registration is enabled`() {
        // With registration off, the descriptor has no register link and no restore link.
        val closed = context.newModule("http://jba.test", register = false).getAuthModuleDescriptor(AuthUrl("http://host/login"))
        assertEquals("JBA", closed.name)
        assertNull(closed.registerLink)
        assertNull(closed.restoreLink)
        val open = context.newModule("http://jba.test", register = true).getAuthModuleDescriptor(AuthUrl("http://host/login"))
        assertEquals("auth.link.jba.create" to "http://jba.test/login?signup=&return_to=http%3A%2F%2Fhost%2Flogin",
                open.registerLink!!.title to open.registerLink!!.url)
        assertEquals("auth.link.jba.restore" to "http://jba.test/forgot-password?return_to=http%3A%2F%2Fhost%2Flogin",
                open.restoreLink!!.title to open.restoreLink!!.url)
    }

    @Test
    fun `makes a new user from JBA details`() {
        // Both an email-shaped login and a plain one give "ada"; a blank login falls back to a
        // name starting with "JBA-".
        assertEquals("ada", provider.getNewUserLogin(details("ada@example.com", null)))
        assertEquals("ada", provider.getNewUserLogin(details("ada", null)))
        assertTrue(provider.getNewUserLogin(details(" ", null)).startsWith("JBA-"))
        val user = XdUser.new { login = "ada" }
        // A full name becomes visibleName.
        provider.setupNewUser(user, details("ada", "Ada Lovelace"))
        assertEquals("Ada Lovelace", user.visibleName)
        // An empty or missing full name leaves visibleName as "ada", which is both the user's
        // login and this details' login, so these checks do not tell the two sources apart.
        provider.setupNewUser(user, details("ada", ""))
        assertEquals("ada", user.visibleName)
        provider.setupNewUser(user, details(null, null))
        assertEquals("ada", user.visibleName)
    }

    @Test
    fun `stores, updates and finds user details`() {
        val module = context.newModule("http://jba.test")
        val other = context.newModule("http://other.test")
        // Creating fails on a missing login and on a missing module, each with its own
        // ItemNotFoundException message.
        assertEquals("Login is required!", assertThrows<ItemNotFoundException> { detailsSerializer.createEntity(details(null, "X"), module) }.message)
        assertEquals("Auth provider is not found", assertThrows<ItemNotFoundException> { detailsSerializer.createEntity(details("x", "X"), null) }.message)

        // The entity takes login, full name and the email built by the details helper.
        val xd = detailsSerializer.createEntity(details("grace", "Grace Hopper"), module)
        assertEquals(Triple("grace", "Grace Hopper", "grace@example.com"), Triple(xd.login, xd.fullName, xd.email))
        // A null login in an update keeps the stored one; only the full name changes.
        detailsSerializer.updateEntity(xd, details(null, "G. Hopper"))
        assertEquals("grace" to "G. Hopper", xd.login to xd.fullName)
        // An empty full name is stored as null.
        detailsSerializer.updateEntity(xd, details("grace", ""))
        assertNull(xd.fullName)

        // Only details that carry the same module find the entity; the same login under another
        // module gives null.
        val found = detailsSerializer.resolveUserDetails(details("grace", null, module)) as JetPassJBAUserDetails
        assertEquals(xd, found.xd)
        assertNull(detailsSerializer.resolveUserDetails(details("grace", null, other)))
        detailsSerializer.updateEntity(xd, details("grace", "Grace"))
        // found reads through to xd, so the later update shows; changePasswordUrl is the module's
        // change URI, "$url/change", set by newModule.
        assertEquals(listOf("grace", "Grace", "http://jba.test/change"), listOf(found.login, found.fullName, found.changePasswordUrl))
    }

    @Test
    fun `writes and reads details as JSON`() {
        val module = context.newModule("http://jba.test")
        // The shared email and verified fields come first, then the module's own login and
        // fullName.
        val json = module.serialize(details("linus", "Linus T"))
        assertEquals("""{"email":"linus@example.com","verified":true,"login":"linus","fullName":"Linus T"}""", json)
        val read = module.deserialize(json) as JBAUserDetailsImpl
        assertEquals(listOf("linus", "Linus T", EmailContactImpl("linus@example.com", true)), listOf(read.login, read.fullName, read.email))
        // Read details point to the module that read them.
        assertEquals(module, (read.authModule as JetPassJBAAuthModule).xd)
        assertNull(module.deserialize(null))
        // Details that are not JBA details cannot be written.
        assertThrows<IllegalArgumentException> { module.serialize(UserDetailsImpl()) }
        // Truncated JSON is reported as a DataAccessException.
        assertThrows<DataAccessException> { module.deserialize("{\"login\":") }
    }
}
