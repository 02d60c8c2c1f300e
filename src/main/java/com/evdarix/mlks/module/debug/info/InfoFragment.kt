/*
 * Shows debug information text. After the view is created, it asks InfoViewModel to build the text
 * from the KSApplication's KC context, its configuration and the app name resource. It then
 * observes the view model's LiveData and writes each value into infoTextView, with the binding
 * living only between onCreateView and onDestroyView.
 */
package com.evdarix.mlks.module.debug.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.FragmentInfoBinding

/**
 *
 *   Debug info
 */
class InfoFragment : Fragment() {
    private var binding: FragmentInfoBinding? = null
    /**
     * Throws if read while binding is null, that is before onCreateView or after onDestroyView.
     */
    private val getBinding get() = binding!!

    private val viewModel: InfoViewModel by viewModels()
    private val getViewModel get() = viewModel

    private fun observeAppInfo() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and getBinding is
        // not read after binding is cleared.
        getViewModel.getAppInfo().observe(viewLifecycleOwner) {
            getBinding.infoTextView.text = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInfoBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().application.let { app ->
            if (app is KSApplication) {
                getViewModel.getInfo(
                    kcContext = app.getKC().context(),
                    ksConfiguration = app.getAppConfiguration(),
                    appName = getString(AppResources.string.app_name)
                )
            }
        }
        observeAppInfo()
    }
}
