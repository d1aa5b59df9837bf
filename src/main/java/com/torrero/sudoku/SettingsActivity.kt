/*
 * Lets the user turn four settings on or off: sound, vibration, error display and highlighting of
 * the same numbers, all stored in "sudoku_settings". onCreate gets the vibrator and audio manager
 * first, then copies the saved values into the switches, and only then attaches the listeners, so
 * that first load fires no listener. Each feedback method reads its flag again on every call and
 * silently ignores audio or vibration failures. Reset writes the defaults and reloads the
 * switches. By then sound and vibration are already off, so the listeners it triggers stay silent.
 */
package com.torrero.sudoku

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torrero.sudoku.databinding.ActivitySettingsBinding
import effects.VibrationEffects

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var vibrator: Vibrator
    private lateinit var audioManager: AudioManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sharedPreferences = getSharedPreferences("sudoku_settings", Context.MODE_PRIVATE)
        
        initializeSoundAndVibration()
        setupUI()
        setupClickListeners()
    }

    /**
     * Must run before any play method, because vibrator and audioManager are lateinit. API 31 and
     * above get the default vibrator through VibratorManager.
     */
    private fun initializeSoundAndVibration() {
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun playClickSound() {
        // The default false here must match the value resetSettings writes and the default setupUI
        // reads.
        if (sharedPreferences.getBoolean("sound_enabled", false)) {
            try {
                // 使用系统默认点击音效，更兼容
                audioManager.playSoundEffect(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        android.media.AudioManager.FX_KEYPRESS_STANDARD
                    } else {
                        android.media.AudioManager.FX_KEY_CLICK
                    }
                )
            } catch (e: Exception) {
                // 忽略音效播放错误
            }
        }
    }

    /**
     * Used when sound is switched on and when a reset is confirmed. On old devices it vibrates for
     * 30 ms, shorter than the 50 ms tap in playVibration.
     */
    private fun playSuccessFeedback() {
        // 成功反馈：根据设置播放声音和震动
        val soundEnabled = sharedPreferences.getBoolean("sound_enabled", false)
        val vibrationEnabled = sharedPreferences.getBoolean("vibration_enabled", false)
        
        if (soundEnabled) {
            try {
                audioManager.playSoundEffect(android.media.AudioManager.FX_FOCUS_NAVIGATION_RIGHT)
            } catch (e: Exception) {
                // 忽略音效播放错误
            }
        }
        
        if (vibrationEnabled) {
            try {
                // VibrationEffect exists from API 26. Older devices use the deprecated duration
                // overload in milliseconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffects.successEffect()
                    vibrator.vibrate(effect)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(30)
                }
            } catch (e: Exception) {
                // 忽略震动错误
            }
        }
    }

    private fun playVibration() {
        if (sharedPreferences.getBoolean("vibration_enabled", false)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffects.tapEffect()
                    vibrator.vibrate(effect)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            } catch (e: Exception) {
                // 忽略震动错误
            }
        }
    }

    /**
     * The values written here must stay in step with the getBoolean defaults in setupUI, or a
     * reset would show something other than a fresh install.
     */
    private fun resetSettings() {
        // 重置所有设置到默认值
        sharedPreferences.edit()
            .putBoolean("sound_enabled", false)
            .putBoolean("vibration_enabled", false)
            .putBoolean("show_errors", true)  // 默认显示错误
            .putBoolean("highlight_same_numbers", true)  // 默认高亮同样数字
            .apply()
            
        // 更新UI
        setupUI()
    }

    private fun setupClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            // Finishes after the click, so the sound plays while the screen closes.
            playClickSound()
            finish()
        }

        // 声音开关
        binding.switchSound.setOnCheckedChangeListener { _, isChecked ->
            playClickSound()
            sharedPreferences.edit().putBoolean("sound_enabled", isChecked).apply()
            if (isChecked) playSuccessFeedback()
        }

        // 震动开关
        binding.switchVibration.setOnCheckedChangeListener { _, isChecked ->
            playClickSound()
            sharedPreferences.edit().putBoolean("vibration_enabled", isChecked).apply()
            // The flag is saved first, so turning vibration on gives one tap at once as a check.
            if (isChecked) playVibration()
        }

        // 错误提醒开关
        binding.switchShowErrors.setOnCheckedChangeListener { _, isChecked ->
            playClickSound()
            sharedPreferences.edit().putBoolean("show_errors", isChecked).apply()
        }

        // 高亮提醒开关
        binding.switchHighlightSameNumbers.setOnCheckedChangeListener { _, isChecked ->
            playClickSound()
            sharedPreferences.edit().putBoolean("highlight_same_numbers", isChecked).apply()
        }

        // 重置设置按钮
        binding.btnResetSettings.setOnClickListener {
            playClickSound()
            showResetSettingsDialog()
        }
    }

    private fun setupUI() {
        // 加载保存的设置
        val soundEnabled = sharedPreferences.getBoolean("sound_enabled", false)
        val vibrationEnabled = sharedPreferences.getBoolean("vibration_enabled", false)
        val showErrors = sharedPreferences.getBoolean("show_errors", true)
        val highlightSameNumbers = sharedPreferences.getBoolean("highlight_same_numbers", true)

        binding.switchSound.isChecked = soundEnabled
        binding.switchVibration.isChecked = vibrationEnabled
        binding.switchShowErrors.isChecked = showErrors
        binding.switchHighlightSameNumbers.isChecked = highlightSameNumbers
    }

    private fun showResetSettingsDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_reset_settings_title)
            .setMessage(R.string.dialog_reset_settings_message)
            .setPositiveButton(R.string.btn_confirm) { _, _ ->
                playSuccessFeedback()
                resetSettings()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }
}
