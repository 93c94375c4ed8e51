package jetbrains.jetpass.auth.module.jba.dnq.migration

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails

// Moves the legacy first/last name pair into the full name and clears the old fields
object MergeNamesIntoFullName : (XdJBAUserDetails) -> Unit {
    override fun invoke(details: XdJBAUserDetails) {
        val firstName = details.firstName
        val lastName = details.lastName

        // With both parts set they join with one space, e.g. "Ada" and "Lovelace" give "Ada
        // Lovelace"; with neither set the full name is left unchanged.
        if (firstName != null && lastName != null) {
            details.fullName = "$firstName $lastName"
        } else if (firstName != null) {
            details.fullName = firstName
        } else if (lastName != null) {
            details.fullName = lastName
        }

        // Both legacy fields are cleared in every case, so running the migration twice leaves the
        // full name as it is.
        details.firstName = null
        details.lastName = null
    }
}
