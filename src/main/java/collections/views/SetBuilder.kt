package collections.views

import java.io.NotSerializableException
import java.io.Serializable

/**
 * A mutable set backed by a map
 */
internal class SetBuilder<E>(private val backing: MapBuilder<E, *>): AbstractMutableSet<E>(), Serializable {
    /** Builds a generic, mutable, empty set */
    @Suppress("UNCHECKED_CAST")
    constructor() : this(MapBuilder())

    /** Builds a new empty set with specific capacity */
    constructor(initialCapacity: Int) : this(MapBuilder(initialCapacity))

    /** Replaces this set with a serializable form once it has been built. */
    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any {
        // Only a read-only, already built backing is written out, as SetSerializedForm. A set
        // still being built always throws.
        if (backing.isReadOnly) return SetSerializedForm(this, 1)
        throw NotSerializableException("The set cannot be serialized while it is being built.")
    }

    /** Adds the element to the set if not present and returns true if it was added */
    override fun add(element: E): Boolean = backing.addKey(element) >= 0

    override fun addAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    /**
     * Freezes the backing map and returns this same instance, not a copy. An empty result is
     * swapped for the shared Empty set.
     */
    fun build(): Set<E> {
        backing.build()
        return if (size > 0) this else Empty
    }

    override fun clear() {
        backing.clear()
    }

    override operator fun contains(element: E): Boolean = backing.containsKey(element)

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<E> = backing.keysIterator()

    override fun remove(element: E): Boolean = backing.removeKey(element)

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }



    private companion object {
        /**
         * The shared empty set returned by every build() that ends with size 0.
         */
        private val Empty: SetBuilder<Nothing> = SetBuilder(MapBuilder.Empty)
    }
}
