/*
 * Runs the Sudoku play screen. It binds the grid, number pad and control buttons to
 * SudokuViewModel, turns taps into ViewModel calls with optional sound and vibration feedback, and
 * redraws whenever the ViewModel's LiveData changes. Game progress, settings and statistics live
 * in the "sudoku_settings" SharedPreferences file: saveGameState writes the board as a delimited
 * string on pause and shortly after edits, and loadGameState parses it back when the launching
 * intent asks for a saved game. onCreate must look up views before it wires observers and
 * listeners, and must open preferences before checkAndShowInstructions picks between the
 * instructions, the difficulty sheet and a restore. Once hintsUsed reaches 1, the hint button
 * offers a rewarded ad whose reward resets the count, and the banner ad follows the activity's
 * pause, resume and destroy.
 */
package com.torrero.sudoku

import android.app.AlertDialog
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.torrero.sudoku.model.Difficulty
import com.torrero.sudoku.model.GameState
import com.torrero.sudoku.model.SudokuCell
import com.torrero.sudoku.ui.DifficultyBottomSheetFragment
import com.torrero.sudoku.ui.SudokuGridView
import com.torrero.sudoku.viewmodel.SudokuViewModel
import app.ui.RewardedLoadCallback
import util.DifficultyNames

class MainActivity : AppCompatActivity() {

    /**
     * Activity-scoped ViewModel from the viewModels() delegate, so it outlives configuration
     * changes; the board, selection and settings are read from its LiveData rather than kept here.
     */
    private val viewModel: SudokuViewModel by viewModels()
    private lateinit var sudokuGrid: SudokuGridView
    private lateinit var timerText: TextView
    private lateinit var pauseButton: ImageButton

    /**
     * Container for the hint icon and count; it takes the click listener and is disabled together
     * with the other play controls.
     */
    private lateinit var hintButton: FrameLayout
    private lateinit var hintImageView: ImageView
    /**
     * Shows 1 minus hintsUsed, written by updateUI on every state emission.
     */
    private lateinit var hintCountText: TextView
    private lateinit var undoButton: ImageButton
    private lateinit var backButton: ImageButton
    private lateinit var menuButton: ImageButton
    private lateinit var adContainer: FrameLayout
    /**
     * Created in code by loadBannerAd rather than looked up from the layout; onPause, onResume and
     * onDestroy forward the activity lifecycle to it.
     */
    private lateinit var adView: AdView

    private lateinit var eraseButton: Button
    private lateinit var notesButton: Button
    /**
     * Backed by the "sudoku_settings" file, which holds the four toggles, the saved game under the
     * saved_* keys with has_saved_game, and the completed_games and total_minutes counters.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var vibrator: Vibrator
    private lateinit var audioManager: AudioManager
    /**
     * Filled in digit order by initializeViews, so index i belongs to digit i + 1; the number
     * click listener depends on that order.
     */
    private val numberButtons = mutableListOf<Button>()

    /**
     * This activity's own pause flag, separate from GameState.isPaused, which drives the pause
     * icon; togglePause, the difficulty sheet callback and showGameCompleteDialog write it, and
     * updateUI reads it to hold back the completion dialog.
     */
    private var isPaused = false
    private val rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID"
    /**
     * This class only reads this field, to choose between showing an ad and requesting a new one;
     * the load callback is handed the activity itself.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * Runs last in onCreate, once sharedPreferences is ready. With no saved game requested, a
     * first launch shows the instructions and then the difficulty sheet, and later launches go
     * straight to the sheet; with LOAD_SAVED_GAME set, loadGameState is queued, and on a first
     * launch the instructions and sheet are queued as well.
     */
    private fun checkAndShowInstructions() {
        val shouldLoadGame = intent.getBooleanExtra("LOAD_SAVED_GAME", false)
        val isFirstTimeOpenApp = sharedPreferences.getBoolean("first_time_open_app", true)

        // 首先检查是否是首次打开app，如果是则自动显示游戏说明
        if (isFirstTimeOpenApp) {
            showGameInstructions()
            // commit writes synchronously, so the flag is already false on disk even if the
            // process dies right after this.
            sharedPreferences.edit().putBoolean("first_time_open_app", false).commit()
            println("DEBUG: First time opening app, showing instructions and marking as false")
            // post defers the sheet until after onCreate returns, so it is added after the
            // instructions dialog is already showing.
            sudokuGrid.post { showDifficultySelectionDialog() }
        }

        // Queued with post, so the restore runs after onCreate has finished wiring listeners and
        // loading the ad.
        if (shouldLoadGame) {
            // 延迟加载已保存的游戏
            sudokuGrid.post { loadGameState() }
        } else {
            // 非首次打开：延迟显示难度选择对话框
            if (!isFirstTimeOpenApp) {
                sudokuGrid.post { showDifficultySelectionDialog() }
            }
        }
    }

    /**
     * Covers only the grid and the input controls; pause, back and menu stay enabled, which keeps
     * the pause button usable for resuming while everything else is off.
     */
    private fun enableGameControls(enabled: Boolean) {
        sudokuGrid.isEnabled = enabled
        numberButtons.forEach { it.isEnabled = enabled }
        notesButton.isEnabled = enabled
        eraseButton.isEnabled = enabled
        hintButton.isEnabled = enabled
        undoButton.isEnabled = enabled
    }

    /**
     * Assigns sharedPreferences, which every later step of onCreate needs, and pushes the four
     * stored toggles into the ViewModel with the same defaults as loadSettings: sound and
     * vibration off, error display and same-number highlighting on.
     */
    private fun initializeSharedPreferences() {
        sharedPreferences = getSharedPreferences("sudoku_settings", MODE_PRIVATE)

        // 默认声音和振动关闭
        val soundEnabled = sharedPreferences.getBoolean("sound_enabled", false)
        val vibrationEnabled = sharedPreferences.getBoolean("vibration_enabled", false)
        val showErrors = sharedPreferences.getBoolean("show_errors", true)
        val highlightSameNumbers = sharedPreferences.getBoolean("highlight_same_numbers", true)

        // 应用设置到ViewModel
        viewModel.setSoundEnabled(soundEnabled)
        viewModel.setVibrationEnabled(vibrationEnabled)
        viewModel.setShowErrors(showErrors)
        viewModel.setHighlightSameNumbers(highlightSameNumbers)
    }

    /**
     * Picks the vibrator by SDK level: from API 31 (S) through VibratorManager.defaultVibrator,
     * below that through the older VIBRATOR_SERVICE lookup.
     */
    private fun initializeSoundAndVibration() {
        // 初始化振动服务
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
    }

    /**
     * Order matters here: initializeViews fills the lateinit views and adView that the observer
     * and listener setup use, and initializeSharedPreferences must run before
     * checkAndShowInstructions, which reads the preferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_main)

        // With edge-to-edge enabled, the root view is padded by the system bar insets so the board
        // and buttons are not drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        initializeViews()
        setupObservers()
        setupClickListeners()
        initializeSoundAndVibration()
        initializeSharedPreferences()
        loadRewardedAd()
        checkAndShowInstructions()
    }

    private fun initializeViews() {
        sudokuGrid = findViewById(R.id.sudokuGrid)
        timerText = findViewById(R.id.timerText)
        pauseButton = findViewById(R.id.pauseButton)

        hintButton = findViewById(R.id.hintButton)
        hintImageView = findViewById(R.id.hintImageView)
        hintCountText = findViewById(R.id.hintCountText)
        undoButton = findViewById(R.id.undoButton)
        backButton = findViewById(R.id.backButton)
        menuButton = findViewById(R.id.menuButton)
        notesButton = findViewById(R.id.notesButton)
        eraseButton = findViewById(R.id.eraseButton)

        // 初始化广告视图
        adContainer = findViewById(R.id.adContainer)
        // Called from view lookup, so adContainer has to be assigned before this call.
        loadBannerAd()

        // 初始化控制面板按钮
        menuButton = findViewById(R.id.menuButton)
        notesButton = findViewById(R.id.notesButton)
        eraseButton = findViewById(R.id.eraseButton)

        // 初始化数字按钮
        numberButtons.add(findViewById(R.id.button1))
        numberButtons.add(findViewById(R.id.button2))
        numberButtons.add(findViewById(R.id.button3))
        numberButtons.add(findViewById(R.id.button4))
        numberButtons.add(findViewById(R.id.button5))
        numberButtons.add(findViewById(R.id.button6))
        numberButtons.add(findViewById(R.id.button7))
        numberButtons.add(findViewById(R.id.button8))
        numberButtons.add(findViewById(R.id.button9))
    }

    /**
     * Builds the banner in code and makes it the only child of adContainer. Any exception thrown
     * while building or loading is logged and swallowed here.
     */
    private fun loadBannerAd() {
        try {
            adView = AdView(this)
            adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

            // 设置自适应横幅广告尺寸
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                360
            )
            // The size comes from the anchored adaptive banner call for the current orientation
            // with a width of 360 dp.
            adView.setAdSize(adSize)

            // 将广告视图添加到容器
            adContainer.removeAllViews()
            // The container was cleared just before, so a repeat call leaves one banner rather
            // than two.
            adContainer.addView(adView)

            // 创建广告请求并加载广告
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            Log.d("SudokuAd", "Banner ad loaded with unit ID: YOUR_BANNER_AD_UNIT_ID")
        } catch (e: Exception) {
            Log.e("SudokuAd", "Failed to load banner ad: ${e.message}", e)
            e.printStackTrace()
        }
    }

    /**
     * Restores a save written by saveGameState. A missing save flag, a blank or malformed board,
     * an unknown difficulty name or an exception before setGameState all return without touching
     * the ViewModel, so the state already on screen stays.
     */
    private fun loadGameState() {
        try {
            val hasSavedGame = sharedPreferences.getBoolean("has_saved_game", false)
            println("DEBUG: Loading saved game. has_saved_game=$hasSavedGame")
            if (!hasSavedGame) {
                println("DEBUG: No saved game found")
                return
            }

            // 使用更安全的方式读取数据
            val boardDataString = sharedPreferences.getString("saved_board", null)
            if (boardDataString.isNullOrBlank()) {
                println("DEBUG: No board data found or board data is empty")
                return
            }

            // The default covers a missing key; getString can still hand back null, hence the
            // elvis fallback.
            val difficultyString = sharedPreferences.getString("saved_difficulty", "EASY") ?: "EASY"
            // Stored as an Int of milliseconds and widened back to Long for GameState.
            val elapsedTime = sharedPreferences.getInt("saved_elapsed_time", 0).toLong()
            val hintsUsed = sharedPreferences.getInt("saved_hints_used", 0)
            // -1 marks a missing selection, and the restore below skips the selection when either
            // coordinate is -1.
            val selectedRow = sharedPreferences.getInt("selected_row", -1)
            val selectedCol = sharedPreferences.getInt("selected_col", -1)
            val lastSaveTime = sharedPreferences.getLong("last_save_time", 0)

            // 加载solution数据
            val solutionDataString = sharedPreferences.getString("saved_solution", null)
            // Solution rows are joined by ";" and digits by ","; for example, "5,3,4;6,7,2" parses
            // to [[5,3,4],[6,7,2]]. A token that is not an integer becomes 0, and a missing or
            // blank string yields an empty list.
            val solution = if (!solutionDataString.isNullOrBlank()) {
                try {
                    solutionDataString.split(";").map { row ->
                        row.split(",").map { it.toIntOrNull() ?: 0 }
                    }
                } catch (e: Exception) {
                    println("DEBUG: Failed to parse solution data: ${e.message}")
                    emptyList<List<Int>>()
                }
            } else {
                emptyList<List<Int>>()
            }

            println("DEBUG: Loading saved data: difficulty=$difficultyString, time=$elapsedTime, hints=$hintsUsed, selected=($selectedRow,$selectedCol)")
            println("DEBUG: Board data length: ${boardDataString.length}")

            // 更安全地解析棋盘数据，任一行无效时结果为null
            val board = try {
                // 直接按分号分割行，确保每行都存在（包括可能为空的行）
                val rawRows = boardDataString.split(";")
                // Exactly nine ";"-separated rows are required. This return leaves loadGameState
                // entirely, not just the try expression.
                if (rawRows.size != 9) {
                    println("DEBUG: Invalid row count: ${rawRows.size}")
                    return
                }

                // The labelled run lets any bad row end the whole parse with null through
                // return@parseRows; the dimension check after the try then rejects a null board.
                run parseRows@{
                    rawRows.mapIndexed { rowIndex, rawRowData ->
                        if (rawRowData.isBlank()) {
                            println("DEBUG: Empty row data at index $rowIndex")
                            return@parseRows null
                        }

                        // Cells are split on "|" because "," already separates the fields inside a
                        // cell.
                        val rowCells = rawRowData.split("|")
                        if (rowCells.size != 9) {
                            println("DEBUG: Invalid cell count in row $rowIndex: ${rowCells.size}")
                            return@parseRows null
                        }

                        rowCells.mapIndexed { colIndex, cellDataString ->
                            if (cellDataString.isBlank()) {
                                // 创建默认单元格
                                println("DEBUG: Empty cell data at ($rowIndex,$colIndex)")
                                // A blank cell becomes an empty, non-fixed cell instead of failing
                                // the row.
                                SudokuCell(rowIndex, colIndex, 0, false, mutableSetOf(), false, false)
                            } else {
                                // Example: "5,true,false,false," splits into five parts, and the
                                // blank filter drops the trailing empty part, giving value 5,
                                // fixed, no notes. "0,false,false,false,2,7" gives an empty
                                // editable cell with notes {2, 7}.
                                val cellData = cellDataString.split(",")
                                // 映射各字段：
                                // cellData 格式: [value, isFixed, isError, isHinted, note1, note2, ...]
                                val value = cellData.getOrNull(0)?.toIntOrNull() ?: 0
                                // Each flag compares against the exact text "true", so any other
                                // text, or a missing field, reads as false.
                                val isFixed = cellData.getOrNull(1) == "true"
                                val isError = cellData.getOrNull(2) == "true"
                                val isHinted = cellData.getOrNull(3) == "true"
                                // 笔记数据从索引4开始
                                val notes = if (cellData.size > 4) {
                                    cellData.subList(4, cellData.size)
                                        .filter { it.isNotBlank() }
                                        .mapNotNull { it.toIntOrNull() }
                                        .toMutableSet()
                                } else {
                                    mutableSetOf()
                                }

                                SudokuCell(rowIndex, colIndex, value, isFixed, notes, isError, isHinted = isHinted)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                println("DEBUG: Failed to parse board data: ${e.message}")
                e.printStackTrace()
                return
            }

            // 验证棋盘结构
            if (board == null || board.isEmpty() || board.size != 9 || board.any { it.size != 9 }) {
                println("DEBUG: Invalid board dimensions")
                return
            }

            // Enum valueOf throws on a name that matches no Difficulty constant; the outer catch
            // then logs the error and abandons the load.
            val difficulty = Difficulty.valueOf(difficultyString)

            // 创建新的游戏状态
            val gameState = GameState(
                board = board,
                difficulty = difficulty,
                elapsedTime = elapsedTime,
                isComplete = false,
                isPaused = false,
                hintsUsed = hintsUsed,
                solution = solution
            )

            // 设置游戏状态
            viewModel.setGameState(gameState)

            // 恢复选定的单元格
            if (selectedRow != -1 && selectedCol != -1) {
                // Runs after setGameState, so the coordinates are applied to the restored board.
                viewModel.selectCell(selectedRow, selectedCol)
                println("DEBUG: Restored selected cell: ($selectedRow,$selectedCol)")
            }

            println("DEBUG: Game loaded successfully. Board size: ${board.size}x${board[0].size}")
        } catch (e: Exception) {
            println("DEBUG: Failed to load game: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Public, and called at startup and again whenever a hint needs an ad and none is held; the
     * result goes to RewardedLoadCallback, which receives this activity.
     */
    fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            rewardedAdUnitId,
            adRequest,
            RewardedLoadCallback(this)
        )
    }

    /**
     * Called from onResume to reapply the stored toggles to the ViewModel each time the screen
     * returns to the foreground; the defaults match initializeSharedPreferences.
     */
    private fun loadSettings() {
        val soundEnabled = sharedPreferences.getBoolean("sound_enabled", false)
        val vibrationEnabled = sharedPreferences.getBoolean("vibration_enabled", false)
        val showErrors = sharedPreferences.getBoolean("show_errors", true)
        val highlightSameNumbers = sharedPreferences.getBoolean("highlight_same_numbers", true)

        // 应用设置到ViewModel
        viewModel.setSoundEnabled(soundEnabled)
        viewModel.setVibrationEnabled(vibrationEnabled)
        viewModel.setShowErrors(showErrors)
        viewModel.setHighlightSameNumbers(highlightSameNumbers)
    }

    /**
     * Only a LiveData value of true counts as on, so an unset value stays silent. Any playback
     * exception is swallowed.
     */
    private fun playClickSound() {
        if (viewModel.soundEnabled.value == true) {
            try {
                // API 28+ 使用标准按键音
                val soundEffect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AudioManager.FX_KEYPRESS_STANDARD
                } else {
                    AudioManager.FX_KEY_CLICK
                }
                audioManager.playSoundEffect(soundEffect)
            } catch (e: Exception) {
                // 音频播放失败时静默处理
            }
        }
    }

    /**
     * Feedback for rejected actions: a delete-key sound when sound is on and a double buzz when
     * vibration is on. Each part is gated separately and fails silently on its own.
     */
    private fun playErrorFeedback() {
        if (viewModel.soundEnabled.value == true) {
            try {
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE)
            } catch (e: Exception) {
                // 音频播放失败时静默处理
            }
        }
        if (viewModel.vibrationEnabled.value == true) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 使用两次短振动表示错误
                    val pattern = VibrationEffect.createWaveform(longArrayOf(0, 100, 50, 100), -1)
                    vibrator.vibrate(pattern)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(longArrayOf(0, 100, 50, 100), -1)
                }
            } catch (e: Exception) {
                // 振动失败时静默处理
            }
        }
    }

    /**
     * Lighter confirmation than playErrorFeedback: a navigation sound and a single 30 ms buzz at
     * default amplitude, gated the same way.
     */
    private fun playSuccessFeedback() {
        if (viewModel.soundEnabled.value == true) {
            try {
                audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT)
            } catch (e: Exception) {
                // 音频播放失败时静默处理
            }
        }
        if (viewModel.vibrationEnabled.value == true) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(effect)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(30)
                }
            } catch (e: Exception) {
                // 振动失败时静默处理
            }
        }
    }

    /**
     * A single 50 ms buzz, used only as the test pulse when vibration is switched on in the
     * settings dialog.
     */
    private fun playVibration() {
        if (viewModel.vibrationEnabled.value == true) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(effect)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            } catch (e: Exception) {
                // 振动失败时静默处理
            }
        }
    }

    /**
     * Writes the current game into the saved_* keys and sets has_saved_game. It runs from onPause
     * and, after a short delay, after board changes, reading whatever gameState holds at that
     * moment; a null state or an empty board writes nothing, and exceptions are logged and
     * swallowed.
     */
    private fun saveGameState() {
        try {
            val gameState = viewModel.gameState.value
            if (gameState != null && gameState.board.isNotEmpty()) {
                // 检查是否有用户输入或已经开始计时或使用过提示
                val hasUserInput = gameState.elapsedTime > 500 || gameState.hintsUsed > 0 ||
                    gameState.board.any { row ->
                        row.any { cell ->
                            cell.value != 0 && !cell.isFixed  // 有数字且不是固定数字
                        }
                    }
                // elapsedTime is in milliseconds (updateUI divides it by 1000), so 500 here is
                // half a second of play.
                val isNewGame = gameState.elapsedTime <= 500 && gameState.hintsUsed == 0 &&
                    !gameState.board.any { row ->
                        row.any { cell ->
                            cell.value != 0 && !cell.isFixed
                        }
                    }

                // 既无用户输入又不是新游戏时不保存
                if (!hasUserInput && !isNewGame) {
                    println("DEBUG: No user input found and not new game, not saving game")
                    return
                }

                // 更新SharedPreferences中的游戏状态
                val editor = sharedPreferences.edit()
                // This is the format loadGameState reads back: rows joined by ";", cells by "|",
                // and inside a cell value,isFixed,isError,isHinted followed by the notes. A fixed
                // 5 with no notes becomes "5,true,false,false,", because joining the empty notes
                // leaves a trailing comma.
                val boardString = gameState.board.joinToString(";") { row ->  // 使用分号分隔行
                    row.joinToString("|") { cell ->  // 使用竖线分隔单元格，避免逗号冲突
                        "${cell.value},${cell.isFixed},${cell.isError},${cell.isHinted},${cell.notes.joinToString(",")}"
                    }
                }
                editor.putString("saved_board", boardString)

                // 保存题目解
                val solutionString = gameState.solution.joinToString(";") { row ->
                    row.joinToString(",")
                }
                // Rows are joined by ";" and digits by ",", matching the solution parser in
                // loadGameState.
                editor.putString("saved_solution", solutionString)

                // Milliseconds are narrowed to Int, the type loadGameState reads back.
                editor.putInt("saved_elapsed_time", gameState.elapsedTime.toInt())
                editor.putString("saved_difficulty", gameState.difficulty.name)
                editor.putInt("saved_hints_used", gameState.hintsUsed)

                // 保存选定的单元格位置
                val selectedPosition = viewModel.selectedCell.value
                // Written only when a cell is selected; otherwise whatever values these keys held
                // before stay in place.
                if (selectedPosition != null) {
                    editor.putInt("selected_row", selectedPosition.first)
                    editor.putInt("selected_col", selectedPosition.second)
                }

                editor.putBoolean("has_saved_game", true)
                editor.putLong("last_save_time", System.currentTimeMillis())
                // commit blocks until the write is done, so the save is on disk before onPause
                // returns.
                editor.commit()

                println("DEBUG: Game saved successfully. Has user input: $hasUserInput")
            } else {
                println("DEBUG: Cannot save game - game state is null or board is empty")
            }
        } catch (e: Exception) {
            println("DEBUG: Failed to save game: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Releases the banner created in loadBannerAd.
     */
    override fun onDestroy() {
        super.onDestroy()
        adView.destroy()
    }

    /**
     * Saving here covers every way of leaving the screen, including finish from the back button or
     * from the exit dialog.
     */
    override fun onPause() {
        super.onPause()
        saveGameState()
        // 暂停广告
        adView.pause()
    }

    /**
     * Reapplies the stored toggles on every return to the foreground, then resumes the banner.
     */
    override fun onResume() {
        super.onResume()
        loadSettings()
        // 恢复广告
        adView.resume()
    }

    override fun onStart() {
        super.onStart()
        // 游戏加载在checkAndShowInstructions中统一处理
    }

    /**
     * Wires each control to a ViewModel call plus feedback. Digit input and erase post a save 100
     * ms later on the grid's handler; the other actions leave saving to onPause.
     */
    private fun setupClickListeners() {
        // 单元格点击
        sudokuGrid.setOnCellClickListener { row, col ->
            println("DEBUG: Cell clicked ($row, $col)")
            playClickSound()
            viewModel.selectCell(row, col)
        }

        // 返回按钮点击
        backButton.setOnClickListener { _ ->
            playClickSound()
            // The on-screen back button finishes the activity directly, while the system back
            // gesture below goes through showExitConfirmationDialog.
            finish()
        }

        // 系统返回键：先确认再退出
        onBackPressedDispatcher.addCallback(this) {
            // Registering this callback replaces the default back behaviour, so system back no
            // longer finishes the activity on its own.
            showExitConfirmationDialog()
        }

        // 暂停按钮点击
        pauseButton.setOnClickListener { _ ->
            playClickSound()
            // The icon follows GameState.isPaused through updateUI, while the control enabling
            // follows the local flag in togglePause.
            togglePause()
        }

       
        // 提示按钮点击
        hintButton.setOnClickListener { _ ->
            Log.d("SudokuHint", "Hint button clicked")
            playClickSound()
            // Once hintsUsed reaches 1 the free hint is spent, and the click goes to the
            // rewarded-ad dialog instead. A null state counts as 0 hints used and falls through to
            // getHint.
            val gameState = viewModel.gameState.value
            Log.d("SudokuHint", "Current state: hintsUsed=${gameState?.hintsUsed}, solution size=${gameState?.solution?.size}")

            // 检查是否已经使用过免费提示
            if (gameState?.hintsUsed ?: 0 >= 1) {
                // 如果还有广告，可以显示观看广告获取提示
                Log.d("SudokuHint", "No more hints available - showing rewarded ad dialog")

                // 播放错误反馈（因为没有免费提示了）
                playErrorFeedback()

                // 显示观看广告对话框
                showRewardedAdDialog()
                return@setOnClickListener
            }

            // A null result means the ViewModel had no hint to give, which leads to error feedback
            // and a toast.
            val hintResult = viewModel.getHint()
            Log.d("SudokuHint", "Hint result: $hintResult")

            if (hintResult != null) {
                // 提示成功，播放成功反馈
                playSuccessFeedback()
            } else {
                // 没有提示信息
                Log.d("SudokuHint", "No hint result returned")

                // 播放错误反馈
                playErrorFeedback()

                Toast.makeText(this, R.string.no_hints_available, Toast.LENGTH_SHORT).show()
            }
        }

        // 撤销按钮点击
        undoButton.setOnClickListener { _ ->
            playClickSound()
            // undo reports false when nothing was undone, and that choice drives error or success
            // feedback.
            val undoSuccess = viewModel.undo()
            if (!undoSuccess) {
                // 撤销失败（可能没有更多撤销步骤）
                playErrorFeedback()
                Toast.makeText(this, R.string.no_more_undos, Toast.LENGTH_SHORT).show()
            } else {
                // 撤销成功，播放成功反馈
                playSuccessFeedback()
            }
        }

        // 数字按钮点击
        numberButtons.forEachIndexed { index, button ->
            button.setOnClickListener { _ ->
                val number = index + 1
                // number comes from the list index, so index 4 (button5) inputs 5.
                println("DEBUG: Number button $number clicked")

                // 检查是否选中了单元格
                val selectedPosition = viewModel.selectedCell.value
                // Input needs a selected cell; without one, the tap only gives error feedback and
                // a toast.
                if (selectedPosition == null) {
                    println("DEBUG: No cell selected")
                    playErrorFeedback()
                    Toast.makeText(this, R.string.select_cell_first, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // 检查选中的单元格是否已固定
                val gameState = viewModel.gameState.value
                // A fixed cell is refused here before the ViewModel sees the digit; a null state
                // skips this check and still passes the digit to inputNumber.
                if (gameState != null) {
                    val selectedCell = gameState.board[selectedPosition.first][selectedPosition.second]
                    println("DEBUG: Selected cell value: ${selectedCell.value}, isFixed: ${selectedCell.isFixed}")
                    if (selectedCell.isFixed) {
                        playErrorFeedback()
                        Toast.makeText(this, R.string.cell_immutable, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }

                println("DEBUG: Calling viewModel.inputNumber($number)")
                // Success feedback plays for every input that gets this far.
                viewModel.inputNumber(number)
                // 数字输入成功，播放成功反馈
                playSuccessFeedback()

                // 延迟保存
                sudokuGrid.postDelayed({
                    // Posted 100 ms later, so the save reads gameState as it stands after the
                    // input has been handled.
                    saveGameState()
                }, 100) // 延迟100ms保存
            }
        }

        // 笔记按钮点击
        notesButton.setOnClickListener { _ ->
            playClickSound()
            // The isNoteMode observer then updates this button's selected state and the digit
            // button colours.
            viewModel.toggleNoteMode()
        }

        // 橡皮按钮点击
        eraseButton.setOnClickListener { _ ->
            playClickSound()
            // Erase is not checked against fixed cells here; it goes straight to the ViewModel and
            // schedules the same delayed save.
            viewModel.erase()
            // 延迟保存
            sudokuGrid.postDelayed({
                saveGameState()
            }, 100) // 延迟100ms保存
        }

        // 菜单按钮点击
        menuButton.setOnClickListener { _ ->
            playClickSound()
            showOptionsMenu()
        }
    }

    /**
     * Observers are tied to this activity's lifecycle, so they deliver only while it is at least
     * started. gameState drives the board, timer, hint count, pause icon and completion check
     * through updateUI.
     */
    private fun setupObservers() {
        viewModel.gameState.observe(this) { gameState ->
            updateUI(gameState)
        }

        // A null selection leaves the grid's current highlight unchanged.
        viewModel.selectedCell.observe(this) { position ->
            position?.let {
                sudokuGrid.setSelectedCell(it.first, it.second)
            }
        }

        viewModel.isNoteMode.observe(this) { isNoteMode ->
            notesButton.isSelected = isNoteMode

            // 更新数字按钮的状态
            updateNumberButtonsState()
        }

        // 添加新的观察者以反映设置变化
        viewModel.highlightSameNumbers.observe(this) { isEnabled ->
            // 更新UI以反映设置变化
            sudokuGrid.setHighlightSameNumbers(isEnabled)
        }

        viewModel.showErrors.observe(this) { isEnabled ->
            // 更新UI以反映设置变化
            sudokuGrid.setShowErrors(isEnabled)
        }
    }

    /**
     * All nine buttons share one background colour chosen by the mode; a null isNoteMode counts as
     * off.
     */
    private fun updateNumberButtonsState() {
        val isNoteMode = viewModel.isNoteMode.value ?: false
        numberButtons.forEach { button ->
            if (isNoteMode) {
                button.setBackgroundColor(getColor(R.color.number_button_note_background))
            } else {
                button.setBackgroundColor(getColor(R.color.number_button_background))
            }
        }
    }

    /**
     * Redraws everything from a single GameState on each emission.
     */
    private fun updateUI(gameState: GameState) {
        // 更新数独网格
        sudokuGrid.setBoard(gameState.board)

        // 更新计时器
        val minutes = gameState.elapsedTime / 1000 / 60
        // Example: 125000 ms is 125 s, giving minutes 2 and seconds 5, shown as "02:05".
        val seconds = gameState.elapsedTime / 1000 % 60
        timerText.text = String.format("%02d:%02d", minutes, seconds)

        // 更新提示计数
        val remainingHints = 1 - gameState.hintsUsed
        // With one free hint, hintsUsed 0 shows 1 and hintsUsed 1 shows 0.
        hintCountText.text = remainingHints.toString()

        // 更新暂停按钮图标
        pauseButton.setImageResource(
            if (gameState.isPaused) {
                // The play icon shows while the state is paused, and the pause icon shows
                // otherwise.
                android.R.drawable.ic_media_play
            } else {
                android.R.drawable.ic_media_pause
            }
        )

        // 检查游戏是否完成
        if (gameState.isComplete && !isPaused && !viewModel.completionRecorded) {
            // showGameCompleteDialog sets both isPaused and completionRecorded before anything
            // else, so later emissions of the same finished state skip this branch.
            showGameCompleteDialog()
        }
    }

    /**
     * Flips the local flag and the ViewModel's pause together, then disables or re-enables the
     * play controls to match.
     */
    private fun togglePause() {
        if (isPaused) {
            viewModel.resumeGame()
            isPaused = false

            // 启用所有游戏控件
            enableGameControls(true)
        } else {
            viewModel.pauseGame()
            isPaused = true

            // 禁用所有游戏控件
            enableGameControls(false)
        }
    }

    /**
     * The index that setItems passes follows the order of the options array, so reordering the
     * array means reordering the when branches. Items 0 and 2 both open the difficulty sheet, and
     * item 1 only shows a coming-soon toast.
     */
    private fun showOptionsMenu() {
        val options = arrayOf(
            getString(R.string.new_game),
            getString(R.string.restart_puzzle),
            getString(R.string.change_difficulty),
            getString(R.string.settings),
            getString(R.string.game_instructions_title)
        )

        AlertDialog.Builder(this)
            .setTitle(R.string.options)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> {
                        // 新游戏
                        showDifficultySelectionDialog()
                    }
                    1 -> {
                        // 重新开始
                        Toast.makeText(this, R.string.feature_coming_soon, Toast.LENGTH_SHORT).show()
                    }
                    2 -> {
                        // 更改难度
                        showDifficultySelectionDialog()
                    }
                    3 -> {
                        // 设置
                        showSettingsDialog()
                    }
                    4 -> {
                        // 说明
                        showGameInstructions()
                    }
                }
            }
            .show()
    }

    /**
     * currentSettings follows the same order as settings and the when indices; its fallbacks for
     * unset LiveData match the stored-preference defaults.
     */
    private fun showSettingsDialog() {
        val settings = arrayOf(
            getString(R.string.show_errors),
            getString(R.string.highlight_same_numbers),
            getString(R.string.sound),
            getString(R.string.vibration)
        )

        val currentSettings = booleanArrayOf(
            viewModel.showErrors.value ?: true,
            viewModel.highlightSameNumbers.value ?: true,
            viewModel.soundEnabled.value ?: false,
            viewModel.vibrationEnabled.value ?: false
        )

        AlertDialog.Builder(this)
            .setTitle(R.string.settings)
            .setMultiChoiceItems(
                settings,
                currentSettings
            ) { _, which, isChecked ->
                when (which) {
                    // Each tap toggles the ViewModel value rather than setting it from isChecked;
                    // isChecked only decides whether the test feedback plays.
                    0 -> viewModel.toggleShowErrors()
                    1 -> viewModel.toggleHighlightSameNumbers()
                    2 -> {
                        viewModel.toggleSoundEnabled()
                        // 声音开关时播放测试音
                        if (isChecked) {
                            playClickSound()
                        }
                    }
                    3 -> {
                        viewModel.toggleVibrationEnabled()
                        // 振动开关时触发反馈
                        if (isChecked) {
                            playVibration()
                        }
                    }
                }
            }
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Not cancelable, so it closes only through the got-it button.
     */
    private fun showGameInstructions() {
        AlertDialog.Builder(this)
            .setTitle(R.string.game_instructions_title)
            .setMessage(R.string.game_instructions)
            .setPositiveButton(R.string.got_it, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Each pick starts a new game, clears the local pause flag, re-enables the controls, marks a
     * save as present, drops saved_hints_used and schedules a full save 500 ms later.
     */
    private fun showDifficultySelectionDialog() {
        // 使用难度选择 sheet
        val difficultySheet = DifficultyBottomSheetFragment().apply {
            onDifficultySelected = { difficulty ->
                // 开始新游戏
                viewModel.startNewGame(difficulty)
                isPaused = false
                // 启用所有游戏控件
                enableGameControls(true)

                // 保存一些基本的游戏状态以确保has_saved_game为true
                val editor = sharedPreferences.edit()
                editor.putBoolean("has_saved_game", true)
                editor.putLong("last_save_time", System.currentTimeMillis())
                // 清除任何之前的提示使用记录用于新游戏
                editor.remove("saved_hints_used")
                editor.commit()  // 使用commit()而不是apply()确保数据立即写入
                // 延迟保存游戏状态
                sudokuGrid.postDelayed({
                    // The full save reads gameState 500 ms after startNewGame; until then the
                    // stored board is whatever an earlier save left.
                    saveGameState()
                }, 500) // 延迟500ms保存

            }
        }

        difficultySheet.show(supportFragmentManager, "DifficultyBottomSheetFragment")
    }

    /**
     * Without a loaded ad, this only shows a toast and requests a new one, so the user has to tap
     * hint again once an ad has loaded.
     */
    private fun showRewardedAdDialog() {
        if (rewardedAd == null) {
            Toast.makeText(this, R.string.no_ad_available, Toast.LENGTH_SHORT).show()
            loadRewardedAd() // 重新加载广告
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.watch_ad_for_hint)
            .setMessage(R.string.watch_ad_for_hint_message)
            .setPositiveButton(R.string.watch_ad) { _, _ ->
                showRewardedAd()
            }
            .setNegativeButton(R.string.cancel, null)

        builder.show()
    }

    
    /**
     * The reward callback resets hintsUsed to 0, which reopens the free-hint path in the hint
     * listener and brings the counter back to 1.
     */
    private fun showRewardedAd() {
        if (rewardedAd != null) {
            
            rewardedAd?.show(this) { rewardItem ->
                // 用户获得了奖励
                val rewardAmount = rewardItem.amount
                val rewardType = rewardItem.type
                Log.d("SudokuAd", "User earned reward: $rewardAmount $rewardType")
                
                // 给予免费提示（重置提示使用计数）
                viewModel.setHintsUsed(0)
                Toast.makeText(this, R.string.hint_unlocked, Toast.LENGTH_SHORT).show()
                
                // 播放成功反馈
                playSuccessFeedback()
            }
        } else {
            // With no ad held, this only shows a toast and requests a load.
            Toast.makeText(this, R.string.ad_not_ready, Toast.LENGTH_SHORT).show()
            // 尝试重新加载广告
            
            loadRewardedAd()
        }
    }

    /**
     * Runs from updateUI when a game's completed state first arrives. Each run counts one
     * completed game and submits its time to the leaderboard.
     */
    private fun showGameCompleteDialog() {
        // 标记为暂停
        isPaused = true
        // Set before the null check below, so updateUI will not call this method again even if
        // gameState turns out to be null.
        viewModel.completionRecorded = true

        // 禁用所有游戏控件
        enableGameControls(false)

        // 获取当前游戏状态
        val gameState = viewModel.gameState.value ?: return

        // 读取计时器显示的时间（分钟:秒）
        val timeString = timerText.text

        // 记录游戏完成到统计数据
        val completedGames = sharedPreferences.getInt("completed_games", 0) + 1
        // Counts whole minutes only: 185000 ms adds 3, and the leftover seconds are not carried
        // into later games.
        val totalMinutes = sharedPreferences.getInt("total_minutes", 0) + (gameState.elapsedTime / 60000).toInt()

        // apply writes asynchronously, unlike the commit calls used for game saves.
        sharedPreferences.edit()
            .putInt("completed_games", completedGames)
            .putInt("total_minutes", totalMinutes)
            .apply()

        println("DEBUG: Updated statistics - completed: $completedGames, total_minutes: $totalMinutes")

        // 更新排行榜
        LeaderboardActivity.updateBestTime(this, gameState.difficulty, gameState.elapsedTime)
        println("DEBUG: Updated leaderboard - difficulty=${gameState.difficulty}, time=${gameState.elapsedTime}")

        // Not cancelable. Play again opens the difficulty sheet, and close leaves the finished
        // board with the controls still disabled.
        AlertDialog.Builder(this)
            .setTitle(R.string.game_complete)
            .setMessage(
                getString(
                    R.string.game_complete_message,
                    DifficultyNames.getDisplayName(gameState.difficulty, this),
                    timeString
                )
            )
            .setPositiveButton(R.string.play_again) { _, _ ->
                // 显示难度选择对话框开始新游戏
                showDifficultySelectionDialog()
            }
            .setNegativeButton(R.string.close, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Confirms before finishing; onPause then saves the game as the activity leaves.
     */
    private fun showExitConfirmationDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.exit_confirmation_title)
            .setMessage(R.string.exit_confirmation_message)
            .setPositiveButton(R.string.exit_confirmation_positive) { _, _ ->
                finish()
            }
            .setNegativeButton(R.string.exit_confirmation_negative, null)
            .show()
    }
}
