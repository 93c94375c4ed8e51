// Stand-in for the host platform's plain profile objects: an email contact and login helpers.
package jetbrains.jetpass.pojo.api.authority.profile

import java.util.UUID
import jetbrains.jetpass.api.authority.profile.EmailContact

data class EmailContactImpl(override val email: String?, override val isVerified: Boolean) : EmailContact

object LoginUtils {
    fun generate(prefix: String) = prefix + UUID.randomUUID()

    /** The part before `@`, or null when the value is no email. */
    fun getLoginFromEmail(value: String) = if ('@' in value) value.substringBefore('@') else null
}
