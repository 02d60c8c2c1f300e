/*
 * Shows the page advert image with a progress bar and closes itself when the advert is over or
 * cannot be shown. onCreateView inflates the binding, and onViewCreated applies insets, leaves at
 * once when there is no reader session, wires the close button, starts collecting view-model state
 * and asks the view model to load the page ad. Starting states load the image, InProgress states
 * update the bar and text, and Error or IdleState go back. onDestroy records the presentation on
 * the session.
 */
package app.advert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.AdvertBinding
import app.reader.ReaderFragment
import insets.InsetsHelper
import com.bumptech.glide.Glide
import com.evdarix.onereader.R
import kotlinx.coroutines.launch

class AdvertFragment : ReaderFragment() {

    private var binding: AdvertBinding? = null
    private val viewModel: ReaderViewModel by viewModels()

    private fun goBack() = activity?.onBackPressed()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AdvertBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Done here rather than in the close handler, so the ad is marked as presented whichever
        // way the fragment is left.
        readerSession?.let { viewModel.markPageAdPresented(it) }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        InsetsHelper.applyInsets(view) { insets ->
            binding?.root?.let { root ->
                InsetsHelper.setPadding(root, insets.left, insets.right, insets.top, insets.bottom)
            }
        }

        // Returning before the listener and collector are set up means nothing else is wired
        // without a session.
        if (readerSession == null) {
            goBack()
            return
        }

        binding?.closeButton?.setOnClickListener { goBack() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and is cancelled on stop, so
            // states are not applied to a stopped view.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    when (state) {
                        is ReaderState.Starting -> {
                            binding?.advertImage?.let { imageView ->
                                Glide.with(imageView.context)
                                    .load(state.bitmap)
                                    .into(imageView)
                            }
                        }

                        is ReaderState.InProgress -> {
                            binding?.progressIndicator?.setProgressCompat(state.progress, true)
                            // state.remaining both picks the plural form and fills its
                            // placeholder.
                            binding?.progressText?.text = view.context.resources?.getQuantityString(
                                R.plurals.or_advert_progress,
                                state.remaining,
                                state.remaining
                            )
                        }

                        is ReaderState.Error,
                        is ReaderState.IdleState -> {
                            goBack()
                        }
                        null -> Unit
                    }
                }
            }
        }

        // Copied into a local so the null check smart-casts it for loadPageAd. A null result is
        // treated as no ad to show.
        val s = readerSession
        if (s == null || viewModel.loadPageAd(s) == null) {
            goBack()
        }
    }

    companion object Factory {
        @JvmField
        val TAG: String = AdvertFragment::class.java.simpleName

        fun newInstance(): AdvertFragment {
            return AdvertFragment()
        }
    }
}
