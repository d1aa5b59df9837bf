/*
 * Generates puzzles and checks moves on a 9x9 grid split into 3x3 boxes. generateNewGame fills an
 * empty grid by randomized backtracking in solve, which uses the private array overloads of
 * findEmptyCell and isValidMove. It then blanks a shuffled set of cells and wraps the grid as
 * SudokuCell rows, with each remaining clue marked fixed. The public list-based methods act on a
 * game's board: isValidMove skips the tested cell itself, checkSolution relies on it, and
 * isBoardComplete, toggleNote and getHint scan the grid in row-major order.
 */
package com.torrero.sudoku.model

import common.CellPosition

import kotlin.random.Random

class SudokuEngine {
    companion object {
        private const val SIZE = 9
        private const val SECTOR_SIZE = 3
        
        // Backtracking fill of the empty cells, trying candidates in random order
        private fun solve(engine: SudokuEngine, board: Array<Array<Int>>): Boolean {
            // Returns true once no zero remains, which ends the recursion with a full grid;
            // destructuring takes the row and then the column.
            val (row, col) = engine.findEmptyCell(board) ?: return true
            // A fresh shuffle at each level varies the order of candidates, so repeated generation
            // yields varied grids.
            val numbers = (1..SIZE).shuffled(Random)
            
            for (num in numbers) {
                if (engine.isValidMove(board, row, col, num)) {
                    board[row][col] = num
                    
                    if (solve(engine, board)) {
                        return true
                    }
                    
                    // Clears the cell before the next candidate is tried, because a stale number
                    // would block later checks; returning false afterwards makes the caller undo
                    // its own choice too.
                    board[row][col] = 0
                }
            }
            return false
        }
    }

    fun generateNewGame(difficulty: Difficulty): GameState {
        val solution = generateCompleteSudoku()
        val puzzle = createPuzzle(solution, difficulty.cellsToRemove)
        return GameState(
            board = convertToBoard(puzzle, solution),
            difficulty = difficulty,
            solution = solution
        )
    }

    private fun generateCompleteSudoku(): List<List<Int>> {
        val board = Array(SIZE) { Array(SIZE) { 0 } }
        // The returned Boolean is not used here; the grid is filled in place.
        solve(this, board)
        return board.map { it.toList() }
    }

    private fun createPuzzle(solution: List<List<Int>>, cellsToRemove: Int): List<List<Int>> {
        // Works on a mutable copy so the solution grid passed in stays intact.
        val puzzle = solution.map { it.toMutableList() }.toMutableList()
        val positions = mutableListOf<CellPosition>()
        
        // Generate all possible positions
        for (row in 0 until SIZE) {
            for (col in 0 until SIZE) {
                positions.add(CellPosition(row, col))
            }
        }
        
        // Randomly shuffle positions
        positions.shuffle(Random)
        
        // Remove cells based on difficulty
        for (i in 0 until cellsToRemove) {
            val (row, col) = positions[i]
            puzzle[row][col] = 0
        }
        
        return puzzle
    }

    private fun convertToBoard(puzzle: List<List<Int>>, solution: List<List<Int>>): List<List<SudokuCell>> {
        // Any nonzero value becomes a fixed clue, and blanks start at 0 with no notes and all
        // flags false.
        return puzzle.mapIndexed { row, cols ->
            cols.mapIndexed { col, value ->
                SudokuCell(
                    row = row,
                    col = col,
                    value = value,
                    isFixed = value != 0
                )
            }
        }
    }

    /**
     * Scans row by row and returns the first zero, or null when the grid is full.
     */
    private fun findEmptyCell(board: Array<Array<Int>>): CellPosition? {
        for (i in 0 until SIZE) {
            for (j in 0 until SIZE) {
                if (board[i][j] == 0) {
                    return CellPosition(i, j)
                }
            }
        }
        return null
    }

    /**
     * No self-exclusion is needed because solve only calls this while the target cell is still 0.
     */
    private fun isValidMove(board: Array<Array<Int>>, row: Int, col: Int, num: Int): Boolean {
        // Check row
        for (x in 0 until SIZE) {
            if (board[row][x] == num) return false
        }

        // Check column
        for (x in 0 until SIZE) {
            if (board[x][col] == num) return false
        }

        // Check box
        val startRow = row - row % SECTOR_SIZE
        val startCol = col - col % SECTOR_SIZE
        for (i in 0 until SECTOR_SIZE) {
            for (j in 0 until SECTOR_SIZE) {
                if (board[i + startRow][j + startCol] == num) return false
            }
        }

        return true
    }

    /**
     * Skips the (row, col) cell, so a value already placed there is not counted as a conflict with
     * itself; checkSolution depends on this.
     */
    fun isValidMove(board: List<List<SudokuCell>>, row: Int, col: Int, num: Int): Boolean {
        // Check row
        for (x in 0 until SIZE) {
            if (x != col && board[row][x].value == num) return false
        }

        // Check column
        for (x in 0 until SIZE) {
            if (x != row && board[x][col].value == num) return false
        }

        // Check box
        val startRow = row - row % SECTOR_SIZE
        val startCol = col - col % SECTOR_SIZE
        for (i in 0 until SECTOR_SIZE) {
            for (j in 0 until SECTOR_SIZE) {
                val currentRow = startRow + i
                val currentCol = startCol + j
                // Only the target cell is skipped, so a duplicate anywhere else in the box fails
                // the move.
                if ((currentRow != row || currentCol != col) && board[currentRow][currentCol].value == num) 
                    return false
            }
        }

        return true
    }

    /**
     * True only when every cell is nonzero and none has isError set.
     */
    fun isBoardComplete(board: List<List<SudokuCell>>): Boolean {
        for(i in 0 until SIZE) {
            for (j in 0 until SIZE) {
                if (board[i][j].value == 0) return false
                if (board[i][j].isError) return false
            }
        }
        return true
    }

    fun toggleNote(board: List<List<SudokuCell>>, row: Int, col: Int, value: Int): List<List<SudokuCell>> {
        // Each cell gets its own copy of notes, because copy alone would share the mutable set
        // with the old board and the change would show in both.
        val newBoard = board.map { rowCells -> rowCells.map { it.copy(notes = it.notes.toMutableSet()) } }
        val cell = newBoard[row][col]
        // Removes the note if it is present and adds it otherwise, so calling twice with the same
        // value restores the original notes.
        if (cell.notes.contains(value)) {
            cell.notes.remove(value)
        } else {
            cell.notes.add(value)
        }
        return newBoard
    }

    /**
     * Returns the first empty cell in row-major order, e.g. (0, 2) when only the first two cells
     * of row 0 are filled, and null when no cell is 0.
     */
    fun getHint(board: List<List<SudokuCell>>, solution: List<List<Int>>): CellPosition? {
        // Find first empty cell
        for (i in 0 until SIZE) {
            for (j in 0 until SIZE) {
                if (board[i][j].value == 0) {
                    return CellPosition(i, j)
                }
            }
        }
        return null
    }

    /**
     * Empty cells are skipped, so a partly filled board with no repeated value in any row, column
     * or box returns true.
     */
    fun checkSolution(board: List<List<SudokuCell>>): Boolean {
        for (row in 0 until SIZE) {
            for (col in 0 until SIZE) {
                val cell = board[row][col]
                if (cell.value != 0) {
                    // For non-zero cells, check if the move is valid by comparing with current state
                    if (!isValidMove(board, row, col, cell.value)) {
                        return false
                    }
                }
            }
        }
        // If we reach here, all cells are either 0 or valid
        return true
    }
}
