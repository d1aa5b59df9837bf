/*
 * Resolves each Difficulty's localized name from its string resource through the given Context;
 * the exhaustive when needs a branch for any new value.
 */
package util

import android.content.Context
import com.torrero.sudoku.R
import com.torrero.sudoku.model.Difficulty

object DifficultyNames {
    fun getDisplayName(difficulty: Difficulty, context: Context): String = context.getString(
        when (difficulty) {
            Difficulty.EASY -> R.string.difficulty_easy
            Difficulty.MEDIUM -> R.string.difficulty_medium
            Difficulty.HARD -> R.string.difficulty_hard
            Difficulty.EXPERT -> R.string.difficulty_expert
        }
    )
}
