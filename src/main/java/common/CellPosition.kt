/*
 * A grid cell's row and column; as a data class, equal coordinates compare equal.
 */
package common

data class CellPosition(val row: Int, val col: Int)
