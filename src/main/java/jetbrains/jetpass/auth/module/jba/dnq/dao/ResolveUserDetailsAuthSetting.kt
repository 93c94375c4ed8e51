/*
 * Property reference that reads authSetting from a JBA user details entity.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails

internal val ResolveUserDetailsAuthSetting = XdJBAUserDetails::authSetting
