/*
 * A single grid cell at row and col, where value 0 means empty and generated clues are fixed.
 */
package com.torrero.sudoku.model

data class SudokuCell(
    val row: Int,
    val col: Int,
    val value: Int,
    val isFixed: Boolean = false,
    val notes: MutableSet<Int> = mutableSetOf(),
    var isError: Boolean = false,
    var isHighlighted: Boolean = false,
    var isHinted: Boolean = false
)
