/*
 * Views the values of a MapBuilder as a mutable collection rather than a set, since map values may
 * repeat. Every operation delegates to the backing builder, so clearing it empties the map.
 */
package collections.views

internal class MapValuesCollection<K, V>(val backing: MapBuilder<K, V>) : AbstractMutableCollection<V>() {
    /**
     * A value cannot be added without a key, so both add methods throw
     * UnsupportedOperationException.
     */
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: V): Boolean = backing.containsValue(element)

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<V> = backing.valuesIterator()

    override fun remove(element: V): Boolean = backing.removeValue(element)

    /**
     * As in the key and entry views, backing.checkIsMutable() runs before the inherited bulk
     * removal, here and in retainAll.
     */
    override fun removeAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
