/*
 * Views the keys of a MapBuilder as a mutable set. Its size, lookups, iteration and removals all
 * delegate to the backing builder, so clearing this set clears the map.
 */
package collections.views

internal class MapKeySet<K, V>(private val backing: MapBuilder<K, V>) : AbstractMutableSet<K>() {
    /**
     * Keys cannot be added without values, so both add methods throw
     * UnsupportedOperationException.
     */
    override fun add(element: K): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<K>): Boolean = throw UnsupportedOperationException()

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: K): Boolean = backing.containsKey(element)

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<K> = backing.keysIterator()

    override fun remove(element: K): Boolean = backing.removeKey(element)

    /**
     * backing.checkIsMutable() is called before the inherited bulk removal runs, here and in
     * retainAll.
     */
    override fun removeAll(elements: Collection<K>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
