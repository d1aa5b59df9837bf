/*
 * Shows a bottom sheet of four difficulty cards and reports the tapped one through a callback. The
 * binding is created in onCreateView, the card listeners are wired in onViewCreated, and the
 * binding is cleared in onDestroyView.
 */
package com.torrero.sudoku.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torrero.sudoku.databinding.DialogDifficultySelectionBinding
import com.torrero.sudoku.model.Difficulty

class DifficultyBottomSheetFragment : BottomSheetDialogFragment() {
    
    /**
     * Holds the binding only between onCreateView and onDestroyView; reading binding outside that
     * span throws a NullPointerException.
     */
    private var _binding: DialogDifficultySelectionBinding? = null
    private val binding get() = _binding!!
    
    /**
     * Set by the host before showing; if it is left null, a tap only dismisses the sheet.
     */
    var onDifficultySelected: ((Difficulty) -> Unit)? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogDifficultySelectionBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupClickListeners()
    }
    
    private fun setupClickListeners() {
        // Each card reports its difficulty first and then dismisses, so the host gets the choice
        // before the sheet closes.
        binding.cardEasy.setOnClickListener {
            onDifficultySelected?.invoke(Difficulty.EASY)
            dismiss()
        }
        
        binding.cardMedium.setOnClickListener {
            onDifficultySelected?.invoke(Difficulty.MEDIUM)
            dismiss()
        }
        
        binding.cardHard.setOnClickListener {
            onDifficultySelected?.invoke(Difficulty.HARD)
            dismiss()
        }
        
        binding.cardExpert.setOnClickListener {
            onDifficultySelected?.invoke(Difficulty.EXPERT)
            dismiss()
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
