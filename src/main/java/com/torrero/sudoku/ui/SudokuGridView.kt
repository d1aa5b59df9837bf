/*
 * Draws a 9x9 sudoku board from a grid of cells and turns touches into selection and click
 * callbacks. setBoard supplies the cells, onMeasure forces a square size, and onLayout scales the
 * digit and note text to the cell width. onDraw paints backgrounds, digits, notes, grid lines and
 * the selection frame, reading the shared selectedCell and the two display flags. A touch down
 * selects a cell and fires the click listener; a release after the long-press timeout fires the
 * long-click listener.
 */
package com.torrero.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.torrero.sudoku.model.SudokuCell

class SudokuGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Expected to be 9 rows of 9 cells once set; every draw pass indexes it by row and column 0 to
     * 8.
     */
    private var board: List<List<SudokuCell>> = emptyList()
    private var selectedCell: Pair<Int, Int>? = null
    private var highlightSameNumbers = true
    private var showErrors = true

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val notePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 颜色定义
    private val gridLineColor by lazy { Color.parseColor("#CCCCCC") }
    private val gridLineThickColor by lazy { Color.parseColor("#333333") }
    private val cellBackgroundColor by lazy { Color.parseColor("#FFFFFF") }
    private val cellSelectedColor by lazy { Color.parseColor("#E3F2FD") }
    private val cellHighlightColor by lazy { Color.parseColor("#FFF3E0") }
    private val cellSameNumberColor by lazy { Color.parseColor("#F3E5F5") }
    private val cellErrorColor by lazy { Color.parseColor("#FFEBEE") }
    private val cellHintedColor by lazy { Color.parseColor("#FFE0B2") }  // 提示数字背景色
    private val textFixedColor by lazy { Color.parseColor("#000000") }
    private val textUserColor by lazy { Color.parseColor("#2196F3") }
    private val textHintedColor by lazy { Color.parseColor("#FF9800") }  // 提示数字颜色（橙色）
    private val textHintColor by lazy { Color.parseColor("#9E9E9E") }
    private val textErrorColor by lazy { Color.parseColor("#F44336") }

    /**
     * Uses width for both axes, which holds because onMeasure keeps the view square; a 900-pixel
     * view gives 100-pixel cells.
     */
    private val cellSize: Float
        get() = width.toFloat() / GRID_SIZE

    init {
        setupPaints()
    }

    private fun setupPaints() {
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = 60f // 默认值，将在onLayout中根据实际大小更新
        }

        notePaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = 20f
            color = textHintColor
        }

        gridPaint.apply {
            style = Paint.Style.STROKE
            color = gridLineColor
        }

        backgroundPaint.apply {
            style = Paint.Style.FILL
        }

        selectionPaint.apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#2196F3")
            strokeWidth = 4f
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && height > 0) {
            // 根据实际单元格大小更新文字大小
            textPaint.textSize = cellSize * 0.6f  // 文字大小为单元格的60%
            notePaint.textSize = cellSize * 0.2f  // 笔记文字大小为单元格的20%
            // Redraws with the new sizes; with 100-pixel cells, digits become 60 and notes 20
            // pixels.
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn until setBoard has supplied cells, because the draw helpers index board
        // directly.
        if (board.isEmpty()) return

        // Order matters: backgrounds first, then text, then grid lines over the cell edges, and
        // the selection frame last so it stays on top.
        drawBackground(canvas)
        drawNumbers(canvas)
        drawNotes(canvas)
        drawGrid(canvas)
        drawSelection(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        val selectedRow = selectedCell?.first
        val selectedCol = selectedCell?.second

        for (row in 0 until GRID_SIZE) {
            for (col in 0 until GRID_SIZE) {
                val cell = board[row][col]
                val rect = getCellRect(row, col)

                // The first matching branch wins: a shown error beats a hint, which beats the
                // selected cell, then its row and column, then cells sharing the selected digit.
                // With (4, 4) selected, (4, 7) gets the row colour even if it holds the same
                // digit, while (2, 7) holding it gets the same-number colour.
                val backgroundColor = when {
                    cell.isError && showErrors -> cellErrorColor
                    cell.isHinted -> cellHintedColor  // 提示数字显示特殊背景色
                    selectedRow != null && row == selectedRow && selectedCol != null && col == selectedCol -> cellSelectedColor
                    selectedRow != null && (row == selectedRow || col == selectedCol) ||
                    (selectedCol != null && (col == selectedCol)) -> cellHighlightColor
                    // Only reached for cells outside the selected row and column; empty cells
                    // (value 0) never count as matching.
                    highlightSameNumbers && selectedRow != null && selectedCol != null &&
                    cell.value != 0 && cell.value == board[selectedRow][selectedCol].value ->
                        cellSameNumberColor
                    else -> cellBackgroundColor
                }

                backgroundPaint.color = backgroundColor
                canvas.drawRect(rect, backgroundPaint)
            }
        }
    }

    private fun drawNumbers(canvas: Canvas) {
        println("DEBUG: Drawing numbers, text size: ${textPaint.textSize}, cell size: $cellSize")
        for (row in 0 until GRID_SIZE) {
            for (col in 0 until GRID_SIZE) {
                val cell = board[row][col]
                if (cell.value != 0) {
                    val rect = getCellRect(row, col)
                    val x = rect.centerX()
                    // drawText places text on its baseline, so y is pushed down by a third of the
                    // text size to sit the digit near the centre; with 60-pixel text the baseline
                    // is 20 pixels below centre.
                    val y = rect.centerY() + textPaint.textSize / 3

                    // 设置数字颜色
                    textPaint.color = when {
                        cell.isError && showErrors -> {
                            textPaint.isFakeBoldText = false
                            textErrorColor
                        }
                        cell.isHinted -> {
                            textPaint.isFakeBoldText = true
                            textHintedColor
                        }
                        cell.isFixed -> {
                            textPaint.isFakeBoldText = true
                            textFixedColor
                        }
                        else -> {
                            textPaint.isFakeBoldText = false
                            textUserColor
                        }
                    }

                    println("DEBUG: Drawing number ${cell.value} at ($row, $col) with color ${textPaint.color}")
                    canvas.drawText(cell.value.toString(), x, y, textPaint)
                } else {
                    println("DEBUG: Cell ($row, $col) is empty")
                }
            }
        }
    }

    private fun drawNotes(canvas: Canvas) {
        for (row in 0 until GRID_SIZE) {
            for (col in 0 until GRID_SIZE) {
                val cell = board[row][col]
                if (cell.value == 0 && cell.notes.isNotEmpty()) {
                    val rect = getCellRect(row, col)
                    drawCellNotes(canvas, rect, cell.notes)
                }
            }
        }
    }

    private fun drawCellNotes(canvas: Canvas, rect: RectF, notes: Set<Int>) {
        val noteSize = rect.width() / 3
        val startX = rect.left
        val startY = rect.top

        for (note in notes) {
            // Notes 1 to 9 fill a 3x3 sub-grid read row by row: note 5 gives row 1, column 1 (the
            // centre), note 7 gives row 2, column 0 (bottom left). Values outside 1 to 9 land
            // outside the cell.
            val noteRow = (note - 1) / 3
            val noteCol = (note - 1) % 3
            val x = startX + noteCol * noteSize + noteSize / 2
            val y = startY + noteRow * noteSize + noteSize / 2 + notePaint.textSize / 3

            canvas.drawText(note.toString(), x, y, notePaint)
        }
    }

    private fun drawGrid(canvas: Canvas) {
        // 绘制细线
        gridPaint.color = gridLineColor
        gridPaint.strokeWidth = 1f
        // Thin lines at indices 1 to 8 separate every cell; the outer edges are left to the thick
        // pass.
        for (i in 1 until GRID_SIZE) {
            val pos = i * cellSize
            canvas.drawLine(pos, 0f, pos, height.toFloat(), gridPaint)
            canvas.drawLine(0f, pos, width.toFloat(), pos, gridPaint)
        }

        // 绘制粗线（3x3宫格分割线）
        gridPaint.color = gridLineThickColor
        gridPaint.strokeWidth = 3f
        // Thick lines at 0, 3 and 6 cover the left and top edges and the box borders; until
        // excludes 9, so the right and bottom edges are drawn separately below.
        for (i in 0 until GRID_SIZE step SECTOR_SIZE) {
            val pos = i * cellSize
            canvas.drawLine(pos, 0f, pos, height.toFloat(), gridPaint)
            canvas.drawLine(0f, pos, width.toFloat(), pos, gridPaint)
        }

        // 绘制外边框
        canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), gridPaint)
        canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), gridPaint)
    }

    private fun drawSelection(canvas: Canvas) {
        selectedCell?.let { cell ->
            val rect = getCellRect(cell.first, cell.second)
            canvas.drawRect(rect, selectionPaint)
        }
    }

    /**
     * Converts a row and column into pixel bounds; with 100-pixel cells, (2, 5) spans x 500 to 600
     * and y 200 to 300.
     */
    private fun getCellRect(row: Int, col: Int): RectF {
        val left = col * cellSize
        val top = row * cellSize
        val right = left + cellSize
        val bottom = top + cellSize
        return RectF(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled grid (paused or completed game) takes no touches.
        if (!isEnabled) return false
        // Returning true keeps this view the target of the rest of the gesture, so the matching
        // ACTION_UP arrives after ACTION_DOWN.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y

                // Truncating the pixel position gives the cell index: with 100-pixel cells, a
                // touch at (250, 730) selects row 7, column 2.
                val col = (x / cellSize).toInt()
                val row = (y / cellSize).toInt()

                println("DEBUG: Touch at (${x}, ${y}) -> cell ($row, $col)")

                if (row in 0 until GRID_SIZE && col in 0 until GRID_SIZE) {
                    selectedCell = Pair(row, col)
                    invalidate()
                    println("DEBUG: Invoking cell click listener for ($row, $col)")
                    onCellClickListener?.invoke(row, col)
                }

                return true
            }
            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y

                // The long click targets the cell under the release point, which can differ from
                // the cell selected on ACTION_DOWN.
                val col = (x / cellSize).toInt()
                val row = (y / cellSize).toInt()

                // Only a press held for the long-press timeout is a long click, not every tap.
                if (row in 0 until GRID_SIZE && col in 0 until GRID_SIZE &&
                    event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout()) {
                    onCellLongClickListener?.invoke(row, col)
                }
                return true
            }
        }
        return true
    }

    private var onCellClickListener: ((Int, Int) -> Unit)? = null
    private var onCellLongClickListener: ((Int, Int) -> Boolean)? = null

    /**
     * Replaces the whole board and redraws; the board must hold at least one row, since its size
     * is read through board[0].
     */
    fun setBoard(board: List<List<SudokuCell>>) {
        this.board = board
        println("DEBUG: Setting board with ${board.size}x${board[0].size} cells")
        // Print first few cells to check values
        for (i in 0 until minOf(3, board.size)) {
            for (j in 0 until minOf(3, board[i].size)) {
                val cell = board[i][j]
                println("DEBUG: Board cell ($i, $j): value=${cell.value}, isFixed=${cell.isFixed}")
            }
        }
        invalidate()
    }

    fun setHighlightSameNumbers(highlight: Boolean) {
        this.highlightSameNumbers = highlight
        invalidate()
    }

    /**
     * When off, error cells fall through to the hint, fixed or user styling instead of the error
     * colours.
     */
    fun setShowErrors(show: Boolean) {
        this.showErrors = show
        invalidate()
    }

    fun getSelectedCell(): Pair<Int, Int>? {
        return selectedCell
    }

    fun setOnCellClickListener(listener: (Int, Int) -> Unit) {
        this.onCellClickListener = listener
    }

    fun setOnCellLongClickListener(listener: (Int, Int) -> Boolean) {
        this.onCellLongClickListener = listener
    }

    /**
     * Selects without firing the click listener; row and col must be 0 to 8 because drawing
     * indexes the board with them.
     */
    fun setSelectedCell(row: Int, col: Int) {
        selectedCell = Pair(row, col)
        invalidate()
    }

    /**
     * Takes the smaller of the two offered sizes to keep the view square, so 1080 by 1500 becomes
     * 1080 by 1080; the measure modes are not consulted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = minOf(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(size, size)
    }

    companion object {
        private const val GRID_SIZE = 9
        private const val SECTOR_SIZE = 3
    }
}
