/*
 * Menu of the debug screens. Its view has three buttons, and each one follows an action of the
 * navigation graph to the database viewer, the info screen or the settings screen. The view
 * binding lives only between onCreateView and onDestroyView.
 */
package com.evdarix.mlks.module.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.databinding.FragmentDebugMenuBinding

/**
 * Start of the debug navigation graph: one entry per debug screen.
 */
class DebugMenuFragment : Fragment() {
    private var binding: FragmentDebugMenuBinding? = null
    /**
     * Throws if it is read while the view does not exist, such as after onDestroyView.
     */
    private val getBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDebugMenuBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding.database.setOnClickListener {
            findNavController().navigate(AppResources.id.action_DebugMenuFragment_to_DatabaseViewerFragment)
        }
        getBinding.info.setOnClickListener {
            findNavController().navigate(AppResources.id.action_DebugMenuFragment_to_InfoFragment)
        }
        getBinding.settings.setOnClickListener {
            findNavController().navigate(AppResources.id.action_DebugMenuFragment_to_SettingsFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to the destroyed view tree.
        binding = null
    }
}
