/*
 * Shows an ArticleListFragment at a starting position passed in the Intent. On finish, it hands
 * the page index held by that fragment's view model back to the caller as an activity result. The
 * position is kept in saved state across recreation, while the fragment itself is added only on
 * first creation. Like the main reader, it releases the tiled PDF renderer only when finishing.
 */
package com.evdarix.onereader.feature

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.databinding.OneReaderActivityBinding
import com.evdarix.onereader.feature.article.ArticleListFragment
import com.evdarix.onereader.repository.ProductRepository
import app.reader.ReaderActivity
import app.reader.ReaderActivity.Companion.putSession
import pdf.render2.PdfTiledZoomRenderer

class OneReaderArticlesActivity : ReaderActivity() {

    lateinit var binding: OneReaderActivityBinding

    private var currentPosition: Int = 0

    private fun showArticleFragment(currentPosition: Int) {
        val articleListFragment = ArticleListFragment.newInstance(currentPosition)
        supportFragmentManager.beginTransaction()
            .replace(R.id.oneReaderContainer, articleListFragment, ArticleListFragment::class.java.name)
            .commitNow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false

        binding = OneReaderActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getInt returns 0 for a missing key, and the Elvis operator covers an intent with no
        // extras, so both cases start at position 0.
        currentPosition = intent.extras?.getInt("currentArticlePosition") ?: 0

        if (savedInstanceState == null) {
            showArticleFragment(currentPosition)
        }
    }

    /** The reader that started this one opens the page of the article read last. */
    override fun finish() {
        (supportFragmentManager.findFragmentByTag(ArticleListFragment::class.java.name) as ArticleListFragment?)?.viewModel?.let {
            // When the fragment or its view model is absent, no result is set, so the caller
            // receives RESULT_CANCELED and ignores it.
            setResult(RESULT_OK, Intent().putExtra(OneReaderActivity.ARTICLE_INDEX, it.pageIndex))
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            PdfTiledZoomRenderer.release(this)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so it replaces the position read from the intent with the
        // saved one; the fragment is not re-created here.
        currentPosition = savedInstanceState.getInt("currentArticlePosition", 0)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentArticlePosition", currentPosition)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, readerSettings: ReaderSettings, productRepository: ProductRepository, readerListener: ReaderListener?, currentPosition: Int): Intent {
            // Only the repository, settings and listener are given; the other ReaderSession
            // parameters keep their defaults.
            val session = ReaderSession(context, productRepository,
                readerSettings, readerListener = readerListener)
            return Intent(context, OneReaderArticlesActivity::class.java).apply {
                putSession(session)
                putExtra("currentArticlePosition", currentPosition)
            }
        }
    }
}
