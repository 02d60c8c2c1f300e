/*
 * Hosts the main reader screen. A companion factory packs a ReaderSession and optional
 * shared-element extras into an Intent, and onCreate reads those extras back and places a
 * ReaderFragment in the container once. Back presses are routed by the type of fragment in that
 * container, and after a closable fragment closes, an advert may be awaited for the session.
 * Results from a started article list come back through resultLauncher, which reads an article
 * index and asks the ReaderFragment to open it. The tiled PDF renderer is released only when the
 * activity is really finishing.
 */
package com.evdarix.onereader.feature

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.advert.AdvertEligibility
import app.advert.AdvertFragment
import app.reader.ReaderActivity
import app.reader.ReaderActivity.Companion.putSession
import reader.ReaderFragment
import app.summary.SummaryFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.databinding.OneReaderActivityBinding
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.PageAdRepository
import com.evdarix.onereader.repository.ProductRepository
import closable.ClosableFragment
import setup.ReaderSetup
import kotlinx.coroutines.launch
import pdf.render2.PdfTiledZoomRenderer

class OneReaderActivity : ReaderActivity() {

    lateinit var binding: OneReaderActivityBinding


    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity reaches STARTED, which the Activity Result API requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleArticleResult(this, result)
        }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Only the top fragment in the container decides the behaviour: an AdvertFragment is
        // popped without finishing the activity, and a SummaryFragment gets the first chance to
        // consume the press.
        when (val fragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)) {
            is AdvertFragment -> {
                supportFragmentManager.popBackStack()
            }
            is ClosableFragment -> {
                fragment.onBeforeBack()
                super.onBackPressed()
                // The advert wait runs after the default back handling and inside lifecycleScope,
                // so it is cancelled if the activity is destroyed, and it is skipped when
                // readerSession is null.
                lifecycleScope.launch {
                    readerSession?.let { readerSession ->
                        AdvertEligibility(readerSession).awaitAdvert(supportFragmentManager)
                    }
                }
            }
            is SummaryFragment -> if (!fragment.tryDismiss()) super.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false

        binding = OneReaderActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)


        if (!prepareReader()) return

        val readerSharedBitmapKey = intent.extras?.getString(READER_SHARED_IMAGE_URL_KEY)
        // Bundle.getFloat returns 0 when the key is absent, so the ratio is null only when the
        // intent carries no extras at all.
        val readerSharedBitmapRatio = intent.extras?.getFloat(READER_SHARED_IMAGE_RATIO)

        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // here would create a duplicate.
        if (savedInstanceState == null) {
            showReaderFragment(readerSharedBitmapKey, readerSharedBitmapRatio)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false for a destroy caused by a configuration change, so the renderer
        // survives rotation.
        if (isFinishing) {
            PdfTiledZoomRenderer.release(this)
        }
    }

    private fun prepareReader(): Boolean {
        ReaderSetup.prepare(this)
        return true
    }


    fun showReaderFragment(sharedImageUrl: String?, sharedBitmapRatio: Float?) {
        // The enter transition stays on hold until startPostponedEnterTransition is called, and
        // commitNow attaches the fragment synchronously before this method returns.
        postponeEnterTransition()
        val readerFragment = ReaderFragment.newInstance(sharedImageUrl, sharedBitmapRatio)
        supportFragmentManager.beginTransaction()
            .replace(R.id.oneReaderContainer, readerFragment, ReaderFragment::class.java.name)
            .commitNow()
    }

    companion object {
        private val TAG2 = OneReaderActivity::class.java.simpleName
        const val SHARED_ELEMENT_TRANSITION_NAME = "oneReaderImageTransition"
        const val ARTICLE_INDEX = "articleIndex"
        const val READER_SHARED_IMAGE_URL_KEY = "readerSharedBitmapKey"
        const val READER_SHARED_IMAGE_RATIO = "readerSharedBitmapRatio"

        private fun handleArticleResult(activity: OneReaderActivity, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                result.data?.let { data ->
                    val articleIndex = data.getIntExtra("articleIndex", -1)
                    if (articleIndex >= 0) {
                        val fragment = activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as? ReaderFragment
                        if (fragment != null) {
                            fragment.openArticleAt(articleIndex)
                        }
                    }
                }
            }
        }
        @JvmStatic
        fun newIntent(
            context: Context,
            readerSettings: ReaderSettings,
            productRepository: ProductRepository,
            readerListener: ReaderListener?,
            pageAdRepository: PageAdRepository? = null,
            searchProvider: SearchProvider? = null,
            sharedElementImageUrl: String? = null,
            sharedElementRatio: Float? = null
        ): Intent {
            val session = ReaderSession(context, productRepository, readerSettings, pageAdRepository, readerListener, searchProvider)
            return Intent(context, OneReaderActivity::class.java).apply {
                putSession(session)
                putExtra(READER_SHARED_IMAGE_URL_KEY, sharedElementImageUrl)
                putExtra(READER_SHARED_IMAGE_RATIO, sharedElementRatio)
            }
        }
    }
}
