/*
 * Base fragment that reads the ReaderSession from the host activity's ReaderViewModel, finishing
 * the activity when the session cannot be restored.
 */
package app.reader

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder

abstract class ReaderFragment : Fragment() {

    companion object {
        val TAG = ReaderFragment::class.java.simpleName
    }

    /**
     * Uses the activity's store, so it shares the activity's ReaderViewModel; the factory only
     * runs when none exists yet.
     */
    private val viewModelLazy = createViewModelLazy<ReaderViewModel>(
        viewModelClass = ReaderViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = {
            val session = ReaderSessionBinder.get(requireActivity().intent)
            if (session == null) {
                // Finishing is only requested; the factory still returns one with a null session.
                Log.e(TAG, "ReaderSession could not be restored")
                requireActivity().finish()
            }
            ReaderViewModel.createFactory(session)
        },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    private val sessionLazy = lazy { viewModel.session }

    private val viewModel: ReaderViewModel
        get() = viewModelLazy.value

    val readerSession: ReaderSession?
        get() = sessionLazy.value

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Forces the lookup on attach; any exception finishes the host activity instead of failing
        // later.
        kotlin.runCatching { readerSession }
            .onFailure {
                Log.e(TAG, "ReaderSession could not be restored", it)
                requireActivity().finish()
            }
    }
}
