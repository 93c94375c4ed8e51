/*
 * Tests three separate pieces of the JBA module that need no sign-in. One test runs the migration
 * that folds the legacy first and last names into the full name. Another lists the fields that the
 * event mappings copy for modules and for details. The last checks that the suggest filter only
 * lets details through when the user DAO's read-all right is on; it toggles that flag on the
 * security object of a freshly started context.
 */
package jetbrains.jetpass.auth.module.jba.dnq

import jetbrains.jetpass.auth.module.jba.dnq.dao.JbaAuthModuleEventMapping
import jetbrains.jetpass.auth.module.jba.dnq.dao.JbaUserDetailsEventMapping
import jetbrains.jetpass.auth.module.jba.dnq.migration.MergeNamesIntoFullName
import jetbrains.jetpass.auth.module.jba.dnq.query.LoginPatternSuggestFilter
import jetbrains.jetpass.auth.module.jba.dnq.query.ReadAllFilter
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassUserDAO
import jetbrains.jetpass.dao.dnq.query.value.SuggestBuilder
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder
import kotlinx.dnq.query.XdQuery
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MigrationAndQueriesTest {
    @Test
    fun `merges legacy first and last names into the full name`() {
        // The third argument is the full name: with no legacy names the result keeps "Kept".
        fun merged(first: String?, last: String?) = XdJBAUserDetails.new("x", null, "Kept", null).apply {
            firstName = first
            lastName = last
            // Each run clears both legacy fields.
            MergeNamesIntoFullName(this)
            assertNull(firstName)
            assertNull(lastName)
        }
        // Both names are joined with one space into "Ada Lovelace".
        val both = merged("Ada", "Lovelace")
        assertEquals("Ada Lovelace", both.fullName)
        // A second run finds the legacy fields empty and leaves the merged name alone.
        MergeNamesIntoFullName(both)
        assertEquals("Ada Lovelace", both.fullName)
        // A single name becomes the full name on its own, and with neither name the old full name
        // stays.
        assertEquals(listOf("Ada", "Lovelace", "Kept"), listOf(merged("Ada", null), merged(null, "Lovelace"), merged(null, null)).map { it.fullName })
    }

    @Test
    fun `maps module and details fields for events`() {
        val module = TypeDescriptorBuilder<XdJBAAuthModule, JBAAuthModule>().also { JbaAuthModuleEventMapping(it) }
        // Each stored module field maps to the API getter that feeds it; savePassword has no API
        // counterpart and maps to null.
        assertEquals(listOf("name" to "getName", "url" to "getServerUrl", "changePasswordUri" to "getChangePasswordUri",
                "key" to "getKeyStore", "register" to "isRegistrationEnabled", "savePassword" to null),
                module.mappings.map { (xd, api) -> xd.name to (api as kotlin.reflect.KCallable<*>?)?.name })
        val details = TypeDescriptorBuilder<XdJBAUserDetails, JBAUserDetails>().also { JbaUserDetailsEventMapping(it) }
        // Details events carry only the module link and the email.
        assertEquals(listOf("authModule", "email"), details.mappings.map { it.first.name })
    }

    @Test
    fun `filters details by the right to read all users`() {
        val security = startContext().getBean(JetPassUserDAO::class.java).security
        val query = XdQuery(listOf(XdJBAUserDetails.new("x", null, null, null)))
        val suggest = SuggestBuilder<XdJBAUserDetails>().also { LoginPatternSuggestFilter(it) }
        // The suggest builder uses the ReadAllFilter object itself as its readability filter.
        assertSame(ReadAllFilter, suggest.filterIsReadable)
        security.readAll = true
        // With the right on, the query comes back unchanged as the same object.
        assertSame(query, ReadAllFilter(query))
        security.readAll = false
        // With the right off, no details are readable.
        assertTrue(suggest.filterIsReadable!!(query).entities.isEmpty())
    }
}
