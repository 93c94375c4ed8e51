/*
 * Sets up suggest queries over JBA user details so that readability is decided by ReadAllFilter.
 */
package jetbrains.jetpass.auth.module.jba.dnq.query

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.dao.dnq.query.value.SuggestBuilder

object LoginPatternSuggestFilter : (SuggestBuilder<XdJBAUserDetails>) -> Unit {

    override fun invoke(receiver: SuggestBuilder<XdJBAUserDetails>) = with(receiver) {
        filterIsReadable = ReadAllFilter
    }
}
