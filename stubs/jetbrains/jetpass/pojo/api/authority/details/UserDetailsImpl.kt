// Stand-in for the host platform's plain user details.
package jetbrains.jetpass.pojo.api.authority.details

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.EmailContact

open class UserDetailsImpl : UserDetails {
    override var email: EmailContact? = null
    override var authModule: AuthModule? = null
}
