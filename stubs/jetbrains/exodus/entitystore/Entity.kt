// Stand-in for Xodus's Entity: an entity kept in memory, its type name and its property values.
package jetbrains.exodus.entitystore

class Entity(val type: String) {
    val values = HashMap<String, Any>()

    /** The one typed wrapper made for this entity, handed back by toXd(). */
    internal var xd: Any? = null
}
