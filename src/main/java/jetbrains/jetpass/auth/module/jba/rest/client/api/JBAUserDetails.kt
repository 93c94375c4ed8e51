/*
 * Read-only JBA user details, adding a login, a full name and a change-password URL to the host's
 * shared fields.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.api

import jetbrains.jetpass.api.authority.details.UserDetails

interface JBAUserDetails : UserDetails {
    val login: String?
    val fullName: String?
    val changePasswordUrl: String?
}
