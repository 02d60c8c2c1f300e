/*
 * Base dialog fragment that reads the ReaderSession through the host activity's ReaderViewModel.
 */
package app.reader

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder

abstract class ReaderDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity's store, so an existing ReaderViewModel is reused; the factory runs
     * only if none exists yet, and a null session passes through without finishing.
     */
    private val viewModelLazy = createViewModelLazy<ReaderViewModel>(
        viewModelClass = ReaderViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = {
            ReaderViewModel.createFactory(
                ReaderSessionBinder.get(requireActivity().intent)
            )
        },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    private val sessionLazy = lazy { viewModel.session }

    private val viewModel: ReaderViewModel
        get() = viewModelLazy.value

    val readerSession: ReaderSession?
        get() = sessionLazy.value

}
