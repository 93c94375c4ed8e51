/*
 * Property reference to fullName on a JBA user details entity.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails

internal val UpdateEntityFullName = XdJBAUserDetails::fullName
