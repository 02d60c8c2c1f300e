/*
 * Base activity that restores a ReaderSession from its intent into a ReaderViewModel and exposes
 * it lazily; onCreate forces that lookup so a failure finishes the activity.
 */
package app.reader

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder

abstract class ReaderActivity : AppCompatActivity() {

    companion object {
        val TAG = ReaderActivity::class.java.simpleName

        /**
         * Builds a launch intent that the lazy view model below reads back through
         * ReaderSessionBinder.get.
         */
        fun Intent.putSession(readerSession: ReaderSession): Intent {
            return putExtras(ReaderSessionBinder.from(readerSession))
        }
    }

    private val viewModelLazy = viewModels<ReaderViewModel> {
        val session = ReaderSessionBinder.get(intent)
        // A missing session requests finish, yet the view model is still built with null, so
        // readerSession may be null.
        if (session == null) {
            Log.e(TAG, "ReaderSession could not be restored")
            finish()
        }
        ReaderViewModel.createFactory(session)
    }

    private val sessionLazy = lazy { viewModel.session }

    val viewModel: ReaderViewModel
        get() = viewModelLazy.value

    val readerSession: ReaderSession?
        get() = sessionLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kotlin.runCatching { readerSession }
            .onFailure {
                Log.e(TAG, "ReaderSession could not be restored", it)
                finish()
            }
    }

}
