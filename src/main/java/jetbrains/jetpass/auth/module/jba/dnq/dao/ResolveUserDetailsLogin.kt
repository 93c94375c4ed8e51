/*
 * Property reference that reads login from a JBA user details entity.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails

internal val ResolveUserDetailsLogin = XdJBAUserDetails::login
