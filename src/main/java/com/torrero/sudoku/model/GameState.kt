/*
 * Holds one game's state: the cell grid, difficulty, timer and counters, undo history as plain
 * value grids, and the full solution grid.
 */
package com.torrero.sudoku.model

data class GameState(
    val board: List<List<SudokuCell>>,
    val difficulty: Difficulty,
    val elapsedTime: Long = 0,
    val isPaused: Boolean = false,
    val isComplete: Boolean = false,
    val mistakes: Int = 0,
    val hintsUsed: Int = 0,
    val undoStack: List<List<List<Int>>> = emptyList(),  // Store previous board states
    val solution: List<List<Int>> = emptyList()  // Store the complete solution
)
