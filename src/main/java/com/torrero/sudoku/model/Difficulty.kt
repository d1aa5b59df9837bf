package com.torrero.sudoku.model

/**
 * cellsToRemove is how many cells createPuzzle clears from the solved grid.
 */
enum class Difficulty(val cellsToRemove: Int) {
    EASY(40),
    MEDIUM(48),
    HARD(54),
    EXPERT(60)
}
