/*
 * Exposes the entries of a MapBuilder as a mutable set view that keeps no state of its own. Size,
 * lookup, iteration and removal all go to the shared backing builder, so a change made through
 * either the view or the builder shows in the other.
 */
package collections.views

internal class MapEntrySet<K, V>(val backing: MapBuilder<K, V>) : AbstractMutableSetView<MutableMap.MutableEntry<K, V>>() {

    /**
     * A view cannot insert entries, so both add methods throw UnsupportedOperationException, while
     * clear empties the whole backing map.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>) : Boolean = throw UnsupportedOperationException()

    override fun clear() {
        backing.clear()
    }

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.containsAllEntries(elements)

    override fun containsEntry(element: MutableMap.MutableEntry<K, V>): Boolean = backing.containsEntry(element)

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = backing.entriesIterator()

    override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean = backing.removeEntry(element)

    /**
     * backing.checkIsMutable() runs before the inherited bulk removal starts, and retainAll below
     * follows the same order.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
