/*
 * Keeps the best finishing time for each difficulty and shows those times as a list. The
 * companion's updateBestTime writes a time only when it beats the stored one, using Long.MAX_VALUE
 * to mean no record. When the screen opens, loadLeaderboard reads the same keys and builds one row
 * per difficulty, either a mm:ss time or a no-record text, for LeaderboardAdapter. Both sides
 * depend on the shared file name "sudoku_leaderboard" and the key pattern "best_time_" plus the
 * enum name.
 */
package com.torrero.sudoku

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.LeaderboardAdapter
import com.torrero.sudoku.model.Difficulty
import util.DifficultyNames

class LeaderboardActivity : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var recyclerView: RecyclerView

    companion object {
        // 更新方法，保存新的最佳时间
        fun updateBestTime(context: Context, difficulty: Difficulty, timeInMillis: Long) {
            val sharedPreferences = context.getSharedPreferences("sudoku_leaderboard", Context.MODE_PRIVATE)
            // A missing key reads as Long.MAX_VALUE, so any real time on the first finish passes
            // the check below.
            val currentBestTime = sharedPreferences.getLong("best_time_${difficulty.name}", Long.MAX_VALUE)
            
            // 如果新时间更短，则更新最佳时间
            if (timeInMillis < currentBestTime) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later loadLeaderboard in the same process already sees the new
                // value.
                sharedPreferences.edit().putLong("best_time_${difficulty.name}", timeInMillis).apply()
            }
        }
    }

    /**
     * Placeholder rows carry Long.MAX_VALUE in timeInMillis, and their time field holds the
     * no-record string instead of a clock value.
     */
    data class LeaderboardEntry(
        val difficulty: String,
        val time: String, // 可以格式化为 mm:ss
        val timeInMillis: Long
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)

        sharedPreferences = getSharedPreferences("sudoku_leaderboard", MODE_PRIVATE)
        recyclerView = findViewById(R.id.leaderboardRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // 返回按钮
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }

        // 加载并显示排行榜
        loadLeaderboard()
    }

    private fun loadLeaderboard() {
        val entries = mutableListOf<LeaderboardEntry>()
        // The order of this list sets the row order, and every difficulty gets a row even with no
        // record.
        val difficulties = listOf(Difficulty.EASY, Difficulty.MEDIUM, Difficulty.HARD, Difficulty.EXPERT)

        for (difficulty in difficulties) {
            val bestTime = sharedPreferences.getLong("best_time_${difficulty.name}", Long.MAX_VALUE)

            // 如果有记录，则添加到排行榜
            if (bestTime != Long.MAX_VALUE) {
                // Milliseconds below one second are dropped and minutes are not capped: 125000
                // gives 2 and 5, shown as "02:05", while 3600000 shows as "60:00".
                val minutes = bestTime / (1000 * 60)
                val seconds = (bestTime % (1000 * 60)) / 1000
                val formattedTime = String.format("%02d:%02d", minutes, seconds)
                val difficultyName = DifficultyNames.getDisplayName(difficulty, this)
                entries.add(LeaderboardEntry(difficultyName, formattedTime, bestTime))
            } else {
                // 如果没有记录，显示占位符
                val difficultyName = DifficultyNames.getDisplayName(difficulty, this)
                entries.add(LeaderboardEntry(difficultyName, getString(R.string.no_record), Long.MAX_VALUE))
            }
        }

        // 设置适配器
        recyclerView.adapter = LeaderboardAdapter(entries)
    }
}
