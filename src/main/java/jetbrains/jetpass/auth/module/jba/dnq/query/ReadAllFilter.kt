/*
 * Applies the caller's security from the shared daoContainer to a whole query: the result is
 * either the same query or an empty one.
 */
package jetbrains.jetpass.auth.module.jba.dnq.query

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.dao.dnq.query.value.daoContainer

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.entityType

// Exposes the query only to callers allowed to read all users
object ReadAllFilter : (XdQuery<out XdJBAUserDetails>) -> XdQuery<XdJBAUserDetails> {
    override fun invoke(receiver: XdQuery<out XdJBAUserDetails>): XdQuery<XdJBAUserDetails> {
        // The cast only widens the out-projected type, so no entities are checked or copied.
        @Suppress("UNCHECKED_CAST")
        return if (daoContainer.jetPassUserDAO.security.canReadAll()) receiver as XdQuery<XdJBAUserDetails> else {
            XdJBAUserDetails::class.java.entityType.emptyQuery()
        }
    }
}
