/*
 * Shows three on/off switches that mirror boolean settings held by SettingsViewModel and sends
 * each user toggle back to it. When the view is created, the fragment gives the view model the
 * application's preferences manager so it can load stored values. It then attaches the switch
 * listeners and starts observing. The binding exists only between onCreateView and onDestroyView.
 */
package com.evdarix.mlks.module.debug.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.FragmentSettingsBinding

class SettingsFragment : Fragment() {
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read outside that window, such as after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so the view model and its loaded state outlive view re-creation.
     */
    private val viewModel: SettingsViewModel by viewModels()

    private fun observeViewModels() {
        // When an observer changes a switch, the switch's listener also fires and saves the same
        // value again. The loop ends because setting an unchanged checked state fires no listener.
        viewModel.faceCropViewModel.observe(viewLifecycleOwner) {
            binding.faceCropSwitch.isChecked = it
        }

        viewModel.oneReaderViewModel.observe(viewLifecycleOwner) {
            binding.oneReaderSwitch.isChecked = it
        }

        viewModel.textToSpeechViewModel.observe(viewLifecycleOwner) {
            binding.textToSpeechSwitch.isChecked = it
        }
    }

    private fun setupSwitchListeners() {
        binding.faceCropSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateFaceCrop(isChecked)
        }

        binding.oneReaderSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateOneReader(isChecked)
        }

        binding.textToSpeechSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateTextToSpeech(isChecked)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the destroyed view hierarchy so the fragment does not keep it alive.
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        // If the application is not a KSApplication, the view model never gets a manager. The
        // switches then start unset, and toggles are not stored.
        if (application is KSApplication) {
            viewModel.updatePreferencesManager(application.dependencies.preferencesManager)
        }
        setupSwitchListeners()
        observeViewModels()
    }
}
