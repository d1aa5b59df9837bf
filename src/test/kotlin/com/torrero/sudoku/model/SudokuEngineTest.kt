/*
 * Checks SudokuEngine's move validation, completion and solution checks, and note toggling on 9×9
 * lists of SudokuCell. Boards come from solved() or an all-zero grid, and with() returns a copy
 * with one cell replaced, so each assertion works on its own board.
 */
package com.torrero.sudoku.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SudokuEngineTest {
    private val engine = SudokuEngine()

    /** A solved grid: each row is the one above shifted by three, or by one across bands. */
    private fun solved() = List(9) { r -> List(9) { c -> SudokuCell(r, c, (r * 3 + r / 3 + c) % 9 + 1) } }

    private fun List<List<SudokuCell>>.with(r: Int, c: Int, value: Int, isError: Boolean = false) =
        mapIndexed { i, row -> row.mapIndexed { j, cell -> if (i == r && j == c) cell.copy(value = value, isError = isError) else cell } }

    @Test
    fun aMoveClashesWithItsRowColumnAndBoxButNotWithItself() {
        val board = List(9) { r -> List(9) { c -> SudokuCell(r, c, 0) } }.with(4, 4, 5)
        // Against a 5 at (4,4): same row, same column and same box clash; the cell itself, (0,0)
        // and (3,6) in another box do not.
        val moves = listOf(4 to 0, 0 to 4, 3 to 5, 4 to 4, 0 to 0, 3 to 6)
        assertEquals(listOf(false, false, false, true, true, true),
            moves.map { (r, c) -> engine.isValidMove(board, r, c, 5) })
    }

    @Test
    fun onlyAFullConflictFreeBoardWithoutErrorsIsComplete() {
        val board = solved()
        assertTrue(engine.isBoardComplete(board) && engine.checkSolution(board))
        assertFalse(engine.isBoardComplete(board.with(8, 8, 0)))
        assertFalse(engine.isBoardComplete(board.with(8, 8, board[8][8].value, isError = true)))
        // Row 0 of solved() is 1..9, so (0,0) becomes 2 beside the 2 at (0,1): full and unflagged,
        // hence complete, but not a solution.
        val clash = board.with(0, 0, board[0][1].value)
        assertTrue(engine.isBoardComplete(clash))
        assertFalse(engine.checkSolution(clash))
    }

    @Test
    fun togglingANoteLeavesTheBoardItWasGivenAsItWas() {
        val board = List(9) { r -> List(9) { c -> SudokuCell(r, c, 0) } }
        val noted = engine.toggleNote(board, 2, 3, 7)
        assertEquals(setOf(7), noted[2][3].notes)
        assertEquals(emptySet<Int>(), board[2][3].notes)
        assertEquals(emptySet<Int>(), engine.toggleNote(noted, 2, 3, 7)[2][3].notes)
        // The note is still there, so the second toggle also built a new board.
        assertEquals(setOf(7), noted[2][3].notes)
    }
}
