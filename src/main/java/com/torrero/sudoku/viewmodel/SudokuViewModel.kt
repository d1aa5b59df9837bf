/*
 * Runs one Sudoku game for the UI and publishes it as LiveData. A board comes from SudokuEngine,
 * and every action (typing, erasing, undo, hint, pause) builds a new board by copying cells and
 * replaces the whole GameState in _gameState. Most board changes end with validateBoard, which
 * recomputes the error flag on each filled player cell. Input works on the cell held in
 * _selectedCell, so a selection must exist first. A coroutine timer adds elapsed time while the
 * game is neither paused nor complete.
 */
package com.torrero.sudoku.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torrero.sudoku.model.Difficulty
import com.torrero.sudoku.model.GameState
import com.torrero.sudoku.model.SudokuCell
import com.torrero.sudoku.model.SudokuEngine

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SudokuViewModel : ViewModel() {

    private val engine = SudokuEngine()

    /**
     * Holds the whole game. Changes replace it with a copied GameState rather than mutating it, so
     * observers see each step.
     */
    internal val _gameState = MutableLiveData<GameState>()
    val gameState: LiveData<GameState> = _gameState

    internal val _selectedCell = MutableLiveData<Pair<Int, Int>>()
    val selectedCell: LiveData<Pair<Int, Int>> = _selectedCell

    private val _isNoteMode = MutableLiveData(false)
    val isNoteMode: LiveData<Boolean> = _isNoteMode

    private val _highlightSameNumbers = MutableLiveData(true)
    val highlightSameNumbers: LiveData<Boolean> = _highlightSameNumbers

    private val _showErrors = MutableLiveData(true)
    val showErrors: LiveData<Boolean> = _showErrors

    internal val _soundEnabled = MutableLiveData(false)
    val soundEnabled: LiveData<Boolean> = _soundEnabled

    internal val _vibrationEnabled = MutableLiveData(false)
    val vibrationEnabled: LiveData<Boolean> = _vibrationEnabled

    /**
     * Holds at most one running timer, because startTimer and startNewGame cancel the previous job
     * before launching.
     */
    private var timerJob: Job? = null

    /** Set once this game's completion is counted; it outlives a recreated screen. */
    var completionRecorded = false

    private val currentSolution: List<List<Int>> = emptyList()

    /**
     * Creates an EASY game at construction, so observers of gameState receive a board as soon as
     * they attach.
     */
    init {
        startNewGame(Difficulty.EASY)
    }

    /**
     * Cancels the old timer first so the previous game's loop cannot tick onto the new state. It
     * also clears completionRecorded so the new game's completion can be counted again.
     */
    fun startNewGame(difficulty: Difficulty) {
        timerJob?.cancel()
        completionRecorded = false
        val newState = engine.generateNewGame(difficulty)
        _gameState.value = newState
        selectFirstEditableCell(newState.board)
        startTimer()
    }

    /**
     * Scans row by row and selects the first non-fixed cell. For example, if (0,0) and (0,1) are
     * fixed and (0,2) is not, (0,2) is selected. If every cell is fixed, it falls back to (0,0).
     */
    private fun selectFirstEditableCell(board: List<List<SudokuCell>>) {
        for (row in 0 until 9) {
            for (col in 0 until 9) {
                if (!board[row][col].isFixed) {
                    _selectedCell.value = Pair(row, col)
                    return
                }
            }
        }
        _selectedCell.value = Pair(0, 0)
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (isActive) {
                // Reads the latest state on each tick and adds 1000 ms, so elapsedTime counts
                // milliseconds. A tick that finds the game paused or complete changes nothing,
                // while the job keeps looping.
                delay(1000)
                _gameState.value?.let { state ->
                    if (!state.isPaused && !state.isComplete) {
                        _gameState.value = state.copy(elapsedTime = state.elapsedTime + 1000)
                    }
                }
            }
        }
    }

    fun selectCell(row: Int, col: Int) {
        _selectedCell.value = Pair(row, col)
        // Selecting a cell also republishes the board with freshly computed error flags.
        validateBoard()
    }

    /**
     * A number of 0 clears the cell. The call does nothing when there is no state, no selection,
     * or the selected cell is fixed.
     */
    fun inputNumber(number: Int) {
        val state = _gameState.value ?: return
        val selected = _selectedCell.value ?: return
        val (row, col) = selected

        println("DEBUG: inputNumber($number) called for cell ($row, $col)")

        val cell = state.board[row][col]
        if (cell.isFixed) {
            println("DEBUG: Cell is fixed, ignoring input")
            return
        }

        println("DEBUG: Processing input for non-fixed cell")

        // 保存当前状态用于撤销
        val currentBoard = getCurrentBoardValues()
        // The undo snapshot holds digits only, not notes, and note-mode input pushes a snapshot
        // too.
        val newUndoStack = state.undoStack + listOf(currentBoard)

        val newBoard = state.board.map { rowCells ->
            rowCells.map { cellItem ->
                if (cellItem.row == row && cellItem.col == col) {
                    println("DEBUG: Updating target cell from ${cellItem.value} to $number")
                    // In note mode, 0 clears the notes and keeps the digit. Any other number
                    // toggles that note and empties the digit: notes {2,5} with input 5 become {2}
                    // and value 0.
                    if (_isNoteMode.value == true) {
                        // 笔记模式
                        if (number == 0) {
                            cellItem.copy(notes = mutableSetOf())
                        } else {
                            val newNotes = cellItem.notes.toMutableSet()
                            if (newNotes.contains(number)) {
                                newNotes.remove(number)
                            } else {
                                newNotes.add(number)
                            }
                            cellItem.copy(value = 0, notes = newNotes)
                        }
                    } else {
                        // 普通模式
                        val newCell = cellItem.copy(
                            value = number,
                            notes = mutableSetOf(),
                            isError = number != 0 && !engine.isValidMove(state.board, row, col, number)
                        )
                        println("DEBUG: Created new cell with value: ${newCell.value}")
                        newCell
                    }
                } else {
                    cellItem
                }
            }
        }

        val complete = engine.isBoardComplete(newBoard)
        // isComplete becomes true only when the board is full and matches the solution, so a full
        // but wrong board stays incomplete.
        val correct = if (complete) engine.checkSolution(newBoard) else false

        println("DEBUG: Updating game state")
        _gameState.value = state.copy(
            board = newBoard,
            undoStack = newUndoStack,
            isComplete = complete && correct
        )
        println("DEBUG: Input processing complete")

        // Rechecking the whole board updates other cells too: clearing one of two duplicate digits
        // removes the error on the copy that remains.
        validateBoard()
    }

    fun toggleNoteMode() {
        _isNoteMode.value = !(_isNoteMode.value ?: false)
    }

    fun erase() {
        inputNumber(0)
    }

    /**
     * Returns false when there is nothing to undo. Otherwise it pops the latest snapshot and
     * returns true, leaving hintsUsed and isComplete as they are.
     */
    fun undo(): Boolean {
        val state = _gameState.value ?: return false
        if (state.undoStack.isEmpty()) return false

        val previousBoard = state.undoStack.last()
        val newUndoStack = state.undoStack.dropLast(1)

        val newBoard = restoreBoardFromValues(state.board, previousBoard)

        _gameState.value = state.copy(
            board = newBoard,
            undoStack = newUndoStack
        )

        validateBoard()
        return true
    }

    /**
     * Fills the first empty cell in row order from state.solution, marks it isHinted, counts the
     * hint and selects the cell. Returns null when there is no state or solution, when three hints
     * are used (hintsUsed 2 still gives one, raising it to 3), or when no empty cell has a nonzero
     * solution value.
     */
    fun getHint(): Pair<Int, Int>? {
        val state = _gameState.value ?: return null

        val solutionList = state.solution

        Log.d("SudokuHint", "getHint called - hintsUsed=${state.hintsUsed}, solution size=${solutionList.size}")
        
        if (solutionList.isEmpty()) {
            Log.d("SudokuHint", "Solution is empty!")
            return null
        }

        // 检查提示次数限制
        if (state.hintsUsed >= 3) {
            return null
        }

        for (row in 0 until 9) {
            for (col in 0 until 9) {
                val cell = state.board[row][col]
                // Only empty cells qualify, so a cell holding a wrong digit is never replaced by a
                // hint.
                if (cell.value == 0) {
                    val correctValue = solutionList[row][col]
                    Log.d("SudokuHint", "Found empty cell ($row, $col), correct value: $correctValue")
                    if (correctValue != 0) {
                        // 保存当前状态用于撤销
                        val currentBoard = getCurrentBoardValues()
                        val newUndoStack = state.undoStack + listOf(currentBoard)

                        val newBoard = state.board.map { rowCells ->
                            rowCells.map { cellItem ->
                                if (cellItem.row == row && cellItem.col == col) {
                                    cellItem.copy(
                                        value = correctValue,
                                        isHinted = true,
                                        notes = mutableSetOf()
                                    )
                                } else {
                                    cellItem
                                }
                            }
                        }

                        _gameState.value = state.copy(
                            board = newBoard,
                            undoStack = newUndoStack,
                            hintsUsed = state.hintsUsed + 1,
                            // A hint into the last empty cell completes the game as a typed digit does.
                            isComplete = engine.isBoardComplete(newBoard) && engine.checkSolution(newBoard)
                        )

                        // The hinted cell becomes the selection, and its coordinates are also
                        // returned to the caller.
                        _selectedCell.value = Pair(row, col)
                        return Pair(row, col)
                    }
                }
            }
        }

        Log.d("SudokuHint", "No empty cells found")
        return null
    }

    /**
     * Pausing only sets the flag. The timer loop keeps running and skips ticks until resumeGame
     * clears it.
     */
    fun pauseGame() {
        val state = _gameState.value ?: return
        _gameState.value = state.copy(isPaused = true)
    }

    fun resumeGame() {
        val state = _gameState.value ?: return
        _gameState.value = state.copy(isPaused = false)
    }

    fun setShowErrors(show: Boolean) {
        _showErrors.value = show
    }

    fun setHighlightSameNumbers(highlight: Boolean) {
        _highlightSameNumbers.value = highlight
    }

    fun toggleHighlightSameNumbers() {
        _highlightSameNumbers.value = !(_highlightSameNumbers.value ?: false)
    }

    fun toggleShowErrors() {
        _showErrors.value = !(_showErrors.value ?: false)
    }

    fun toggleSoundEnabled() {
        _soundEnabled.value = !(_soundEnabled.value ?: false)
    }

    fun toggleVibrationEnabled() {
        _vibrationEnabled.value = !(_vibrationEnabled.value ?: false)
    }

    fun setSoundEnabled(enabled: Boolean) {
        _soundEnabled.value = enabled
    }

    fun setVibrationEnabled(enabled: Boolean) {
        _vibrationEnabled.value = enabled
    }

    /**
     * Replaces the state wholesale without restarting the timer, changing the selection or
     * revalidating.
     */
    fun setGameState(gameState: GameState) {
        _gameState.value = gameState
    }

    /**
     * Does nothing when no game state exists.
     */
    fun setHintsUsed(hintsUsed: Int) {
        _gameState.value?.let { state ->
            _gameState.value = state.copy(hintsUsed = hintsUsed)
        }
    }

    /**
     * Recomputes isError for every non-fixed, non-empty cell against the current board, leaving
     * fixed and empty cells unchanged. It publishes a new state even when no flag changes.
     */
    private fun validateBoard() {
        val state = _gameState.value ?: return
        val newBoard = state.board.map { rowCells ->
            rowCells.map { cell ->
                if (!cell.isFixed && cell.value != 0) {
                    cell.copy(isError = !engine.isValidMove(state.board, cell.row, cell.col, cell.value))
                } else {
                    cell
                }
            }
        }
        _gameState.value = state.copy(board = newBoard)
    }

    /**
     * Yields an empty grid only when no state exists. Both callers have already read a non-null
     * state before calling it.
     */
    private fun getCurrentBoardValues(): List<List<Int>> {
        val state = _gameState.value ?: return emptyList()
        return state.board.map { row -> row.map { it.value } }
    }

    /**
     * Fixed cells are kept as they are. Other cells take the snapshot digit, lose their notes only
     * when that digit is nonzero, and get an error flag checked against the board being replaced.
     */
    private fun restoreBoardFromValues(originalBoard: List<List<SudokuCell>>, values: List<List<Int>>): List<List<SudokuCell>> {
        return originalBoard.mapIndexed { row, rowCells ->
            rowCells.mapIndexed { col, cell ->
                if (cell.isFixed) cell
                else {
                    val value = values[row][col]
                    cell.copy(
                        value = value,
                        notes = if (value != 0) mutableSetOf() else cell.notes,
                        isError = value != 0 && !engine.isValidMove(originalBoard, row, col, value)
                    )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer when the ViewModel is cleared, together with the cancellation of
        // viewModelScope.
        timerJob?.cancel()
    }
}
