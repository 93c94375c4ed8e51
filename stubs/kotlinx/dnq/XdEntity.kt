// Stand-in for Xodus-DNQ (kotlinx.dnq): typed entities kept in memory; each entity type keeps what it made.
package kotlinx.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.query.XdQuery
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class XdEntity(val entity: Entity)

abstract class XdEntityType<T : XdEntity>(val entityType: String) {
    private val made = mutableListOf<T>()

    /** The entity class is the one whose companion this type is. */
    fun new(init: T.() -> Unit = {}): T {
        val entity = Entity(entityType)
        @Suppress("UNCHECKED_CAST")
        val xd = javaClass.enclosingClass.getConstructor(Entity::class.java).newInstance(entity) as T
        entity.xd = xd
        synchronized(made) { made += xd }
        return xd.apply(init)
    }

    fun all() = XdQuery(synchronized(made) { made.toList() })
}

@Suppress("UNCHECKED_CAST")
fun <T : XdEntity> Entity.toXd() = xd as T

/** A property stored in the entity's values under its name; setting null removes it. */
class XdProperty<T>(private val trimmed: Boolean = false, private val default: T? = null) : ReadWriteProperty<XdEntity, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: XdEntity, property: KProperty<*>) = (thisRef.entity.values[property.name] ?: default) as T

    override fun setValue(thisRef: XdEntity, property: KProperty<*>, value: T) {
        val stored = if (trimmed && value is String) value.trim() else value
        if (stored == null) thisRef.entity.values.remove(property.name) else thisRef.entity.values[property.name] = stored
    }
}

fun xdStringProp(trimmed: Boolean = false) = XdProperty<String?>(trimmed)

/**
 * Unique and required go unchecked here, while Xodus-DNQ fails the flush of a transaction that
 * breaks either.
 */
@Suppress("UNUSED_PARAMETER")
fun xdRequiredStringProp(unique: Boolean = false, trimmed: Boolean = false) = XdProperty<String>(trimmed)

fun xdBooleanProp() = XdProperty(default = false)
