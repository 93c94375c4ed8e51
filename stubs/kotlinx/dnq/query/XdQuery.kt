// Stand-in for Xodus-DNQ queries (kotlinx.dnq.query): a query is the entities it gives, a condition a predicate.
package kotlinx.dnq.query

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KProperty1

class XdQuery<T : XdEntity>(val entities: List<T>)

infix fun <T, V> KProperty1<T, V>.eq(value: V?): (T) -> Boolean = { get(it) == value }

infix fun <T> ((T) -> Boolean).and(other: (T) -> Boolean): (T) -> Boolean = { this(it) && other(it) }

fun <T : XdEntity> XdQuery<T>.firstOrNull(condition: (T) -> Boolean) = entities.firstOrNull(condition)

fun <T : XdEntity> XdEntityType<T>.emptyQuery() = XdQuery<T>(emptyList())
