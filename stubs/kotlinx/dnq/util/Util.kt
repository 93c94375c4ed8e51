// Stand-in for Xodus-DNQ's utilities (kotlinx.dnq.util): defined properties and the entity type of a class.
package kotlinx.dnq.util

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KProperty1
import kotlin.reflect.full.companionObjectInstance

fun <T : XdEntity> T.isDefined(property: KProperty1<T, *>) = entity.values.containsKey(property.name)

@Suppress("UNUSED_PARAMETER")
fun <T : XdEntity> T.isDefined(entityClass: Class<T>, property: KProperty1<T, *>) = isDefined(property)

@Suppress("UNCHECKED_CAST")
val <T : XdEntity> Class<T>.entityType get() = kotlin.companionObjectInstance as XdEntityType<T>
