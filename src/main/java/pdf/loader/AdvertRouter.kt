/*
 * Routing helpers that turn a tap in the reader into a screen or an outside app. Advert, article
 * and HTML screens are added as fragments over oneReaderContainer, each with a back-stack entry.
 * The summary and search open as a dialog fragment, and the articles reader is launched through
 * the activity's result launcher. Mail, links, media and slideshows leave as intents through
 * start.
 */
package pdf.loader

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.advert.AdvertFragment
import app.summary.SummaryFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.article.ArticleReaderFragment
import com.evdarix.onereader.feature.image.SlideShowActivity
import html.reader.HtmlFragment
import image.ImageViewer

/**
 * The reader's navigator: opens the screens and outside apps that the reader's taps lead to.
 */
object AdvertRouter {

    /** Shows the page advert over the reader; Back pops it. */
    fun show(fragmentManager: FragmentManager) {
        // The fragment is added rather than replaced, so the reader stays underneath while the
        // advert is on top.
        fragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, AdvertFragment.newInstance(), AdvertFragment.TAG)
            .addToBackStack(AdvertFragment.TAG)
            .commit()
    }

    fun openMailLink(activity: Activity, box: MailLinkBox) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. Each field is added only
        // when the box has it.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            box.to?.let { putExtra(Intent.EXTRA_EMAIL, it) }
            box.cc?.let { putExtra(Intent.EXTRA_CC, it) }
            box.bcc?.let { putExtra(Intent.EXTRA_BCC, it) }
            box.subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            box.body?.let { putExtra(Intent.EXTRA_TEXT, it) }
        }
        start(activity, intent)
    }

    fun openExternalLink(activity: Activity, box: ExternalLinkBox) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(box.url)))
    }

    fun openMedia(activity: Activity, uri: Uri, isVideo: Boolean = true) {
        // A wildcard MIME type lets any video or audio player take the URI.
        start(activity, Intent(Intent.ACTION_VIEW).setDataAndType(uri, if (isVideo) "video/*" else "audio/*"))
    }

    fun openImage(activity: Activity, imageView: ImageView, path: String) {
        ImageViewer.openImageDialog(activity, imageView, path)
    }

    fun openSummary(fragmentManager: FragmentManager, currentArticle: Int) {
        // Shown as a dialog tagged with the fragment's class name, opened at the given article
        // index.
        SummaryFragment.newInstance(currentArticle).show(fragmentManager, SummaryFragment::class.java.name)
    }

    fun showSummary(activity: OneReaderActivity, hasArticles: Boolean) {
        // Without articles nothing opens; otherwise the summary starts at article 0.
        if (hasArticles) openSummary(activity.supportFragmentManager, 0)
    }

    /** The search is the summary's. */
    fun showSearch(fragmentManager: FragmentManager, currentArticle: Int) = openSummary(fragmentManager, currentArticle)

    fun openArticle(activity: OneReaderActivity, article: IArticle) {
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, ArticleReaderFragment.newInstance(article), ArticleReaderFragment::class.java.name)
            .addToBackStack(ArticleReaderFragment::class.java.name)
            .commit()
    }

    /**
     * The articles in their own reader, from the selected one.
     */
    fun openArticles(parentActivity: OneReaderActivity, articles: List<IArticle>, selectedArticle: IArticle) {
        // Without a reader session nothing is launched. A selected article that is missing from
        // the list gives indexOf -1, which is raised to 0.
        val session = parentActivity.readerSession ?: return
        // The reader waits for the index of the article read last ("articleIndex").
        parentActivity.resultLauncher.launch(OneReaderArticlesActivity.newIntent(parentActivity, session.readerSettings,
            session.productRepository, session.readerListener, articles.indexOf(selectedArticle).coerceAtLeast(0)))
    }

    /**
     * Same pattern as openArticle: added over the reader, with a back-stack entry named after the
     * fragment class.
     */
    fun openHtml(activity: FragmentActivity, box: HTMLBox) {
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, HtmlFragment.newInstance(box), HtmlFragment::class.java.name)
            .addToBackStack(HtmlFragment::class.java.name)
            .commit()
    }

    fun openSlideShow(activity: Activity, box: SlideShowBox) {
        start(activity, SlideShowActivity.createIntent(activity, box.imageList, box.title, box.description))
    }

    /**
     * The reader has no tutorial screen (only the Tutorials data), so there is nothing to show.
     */
    fun showTutorials(fragmentManager: FragmentManager) {
    }

    /**
     * When no installed app handles the intent, the exception is caught and the tap does nothing.
     */
    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
