/*
 * Mutable JBA user details: the host's base details class plus writable login, full name and
 * change-password URL, each null until set.
 */
package jetbrains.jetpass.auth.module.jba.api.user.details

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.pojo.api.authority.details.UserDetailsImpl

class JBAUserDetailsImpl : UserDetailsImpl(), JBAUserDetails {
    override var login: String? = null
    override var fullName: String? = null
    override var changePasswordUrl: String? = null
}
