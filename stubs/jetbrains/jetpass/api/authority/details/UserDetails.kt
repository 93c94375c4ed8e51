// Stand-in for the host platform's user details API.
package jetbrains.jetpass.api.authority.details

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.EmailContact

interface UserDetails {
    val email: EmailContact?
    val authModule: AuthModule?
}
