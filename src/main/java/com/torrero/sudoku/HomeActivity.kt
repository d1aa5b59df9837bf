/*
 * Drives the home screen: it reads game state from the private "sudoku_settings" preferences and
 * opens the game, settings, leaderboard or about screens. checkSavedGame enables or dims the
 * Continue button from the saved-game keys, then calls updateStatistics to refresh the counters
 * from the same preferences. The New Game button deletes those keys before opening MainActivity,
 * so the next check disables Continue. Sound and vibration failures are swallowed.
 */
package com.torrero.sudoku

import effects.VibrationEffects
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torrero.sudoku.databinding.ActivityHomeBinding

class HomeActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityHomeBinding
    private lateinit var vibrator: Vibrator
    private lateinit var audioManager: android.media.AudioManager
    private lateinit var sharedPreferences: android.content.SharedPreferences
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        sharedPreferences = getSharedPreferences("sudoku_settings", MODE_PRIVATE)
        
        initializeSoundAndVibration()
        setupClickListeners()
        
        // Check the saved game once the root view has been posted, and again after a short delay
        binding.root.post {
            checkSavedGame()
        }
        
        // checkSavedGame runs after the view is posted, again 100 ms later, and in onResume. Each
        // run only re-reads preferences and resets the button and statistics, so the repeats leave
        // the same state.
        binding.root.postDelayed({
            checkSavedGame()
        }, 100)
    }
    
    override fun onResume() {
        super.onResume()
        // Home is shown again after a game: the save and the statistics may have changed.
        checkSavedGame()
    }

    private fun checkSavedGame() {
        // Missing keys fall back to false, 0 and null, so a save counts only when all three are
        // written. For example, has_saved_game=true with no last_save_time reads the time as 0,
        // and Continue stays disabled.
        val hasSavedGame = sharedPreferences.getBoolean("has_saved_game", false)
        val lastSaveTime = sharedPreferences.getLong("last_save_time", 0)
        val savedBoard = sharedPreferences.getString("saved_board", null)
        
        // DEBUG: Log the status
        println("DEBUG: Checking saved game - has_saved_game=$hasSavedGame, last_save_time=$lastSaveTime, saved_board_length=${savedBoard?.length ?: 0}")
        
        // Enable the button only if a complete saved game exists
        if (hasSavedGame && lastSaveTime != 0L && savedBoard != null) {
            // There's a saved game - enable the button
            binding.btnContinueGame.alpha = 1.0f
            binding.btnContinueGame.isEnabled = true
            println("DEBUG: Valid saved game found, enabling continue button")
        } else {
            // No saved game - disable the button
            binding.btnContinueGame.alpha = 0.5f
            binding.btnContinueGame.isEnabled = false
            println("DEBUG: No valid saved game found, disabling continue button")
        }
        
        // Update statistics display
        updateStatistics()
    }
    
    private fun initializeSoundAndVibration() {
        // API 31 (S) and later get the default vibrator through VibratorManager, while older
        // releases use the deprecated VIBRATOR_SERVICE.
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
        
        audioManager = getSystemService(AUDIO_SERVICE) as android.media.AudioManager
    }
    
    private fun playClickSound() {
        try {
            // FX_KEYPRESS_STANDARD is used from API 28 (P) and FX_KEY_CLICK before it. Any
            // exception is caught, so a failed sound never stops the button's action.
            val soundEffectType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.media.AudioManager.FX_KEYPRESS_STANDARD
            } else {
                android.media.AudioManager.FX_KEY_CLICK
            }
            audioManager.playSoundEffect(soundEffectType)
        } catch (e: Exception) {
            // Silently ignore if sound doesn't play
        }
    }
    
    private fun playSuccessFeedback() {
        try {
            // API 26 (O) and later take the effect from VibrationEffects.successEffect(), while
            // earlier devices get a plain 30 ms vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffects.successEffect())
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(30)
            }
        } catch (e: Exception) {
            // Silently ignore if vibration fails
        }
    }
    
    private fun setupClickListeners() {
        binding.btnNewGame.setOnClickListener {
            playClickSound()
            playSuccessFeedback()
            
            // Clear previous save state to ensure fresh start
            sharedPreferences.edit()
                .remove("has_saved_game")
                .remove("saved_board")
                .remove("saved_elapsed_time")
                .remove("saved_difficulty")
                .remove("saved_hints_used")
                .remove("selected_row")
                .remove("selected_col")
                .remove("last_save_time")
                .apply()
            
            // Removing has_saved_game, saved_board and last_save_time makes the next
            // checkSavedGame dim Continue. apply() updates the in-memory preferences at once and
            // writes to disk in the background.
            println("DEBUG: Cleared previous save state before starting new game")
            
            // Start new game
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        
        binding.btnContinueGame.setOnClickListener {
            playClickSound()
            playSuccessFeedback()
            
            // Continue with saved game
            val intent = Intent(this, MainActivity::class.java).apply {
                // Unlike the New Game intent, this one carries SHOW_INSTRUCTIONS=false and
                // LOAD_SAVED_GAME=true, and these extras are the only difference between the two
                // launches of MainActivity.
                putExtra("SHOW_INSTRUCTIONS", false)
                putExtra("LOAD_SAVED_GAME", true)
            }
            startActivity(intent)
        }
        
        binding.btnSettings.setOnClickListener {
            playClickSound()
            playSuccessFeedback()
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        
        binding.btnAbout.setOnClickListener {
            playClickSound()
            // About plays only the click sound, without vibration, and its dialog's OK button just
            // dismisses it.
            showAboutDialog()
        }
    }
    
    private fun showAboutDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.about_title)
            .setMessage(R.string.about_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
    
    private fun updateStatistics() {
        val completedGames = sharedPreferences.getInt("completed_games", 0)
        val totalMinutes = sharedPreferences.getInt("total_minutes", 0)
        
        // Get the existing text from resources and update only the numbers
        val currentText = getString(R.string.statistics_text)
        
        // Replace the numbers while keeping the rest of the text
        val updatedText = currentText
            .replace("0 games", "$completedGames games")
            .replace("0 minutes", "$totalMinutes minutes")
        
        // The numbers are filled in by text replacement, so the resource must contain the literal
        // phrases "0 games" and "0 minutes". For example, "Played 0 games in 0 minutes" with 5
        // games and 42 minutes becomes "Played 5 games in 42 minutes".
        binding.root.findViewById<TextView>(R.id.txtStatistics).text = updatedText
        
        // Also make Statistics clickable to open the leaderboard
        binding.root.findViewById<TextView>(R.id.txtStatistics).setOnClickListener {
            // The listener is set again on each update and replaces the previous one, so a tap
            // opens LeaderboardActivity once.
            playClickSound()
            playSuccessFeedback()
            startActivity(Intent(this, LeaderboardActivity::class.java))
        }
    }
}
