/*
 * Wraps a Kotlin lambda as a lifecycle Observer that passes each value to it. Equality and hash
 * use the wrapped function, so separate wrappers of one lambda match.
 */
package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Bridge Kotlin lambda to androidx.lifecycle.Observer. */
class FunctionObserver<T : Any>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: T) { function(value) }
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
