/*
 * Shows an unpacked HTML archive in a WebView below a toolbar whose title follows the loaded page.
 * onCreate builds HtmlViewModel through HtmlViewModelFactory, and building it starts the
 * extraction. onViewCreated sets up the toolbar and web view, then observes the view state. On
 * success it loads the entry file from the extracted directory, and while loading it shows the
 * progress bar. The binding exists only from onCreateView to onDestroyView, so each helper returns
 * early when it is null.
 */
package html.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import databinding.HtmlReaderBinding
import insets.setInsetsListener
import insets.setMargins
import insets.setPadding

class HtmlFragment : Fragment() {

    // region VARIABLES

    private val decompressProvider by lazy { HtmlFileDecompressor() }

    private var binding: HtmlReaderBinding? = null
    private lateinit var viewModel: HtmlViewModel

    /**
     * Set by newInstance, and read in onCreate to build the view model factory. A fragment that
     * the system recreates builds it again from the paths kept in its arguments.
     */
    private lateinit var htmlBox: HTMLBox

    // endregion

    // region PRIVATE

    private fun setupToolbar() {
        with(binding ?: return) {
            toolbar.appBar.show()
            toolbar.subtitle.hide()
            toolbar.closeButton.setOnClickListener { requireActivity().onBackPressed() }
        }
    }

    private fun setupWebView() {
        with(binding ?: return) {

            val webViewClient = object: WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Reads binding again when the page finishes, because the view may have been
                    // destroyed before then.
                    binding?.toolbar?.title?.text = view?.title
                }
            }

            with(webView.settings) {
                useWideViewPort = true
                loadWithOverviewMode = true
                // JavaScript and file access are turned on so the page can run its scripts and
                // load local files through a file URL.
                javaScriptEnabled = true
                allowContentAccess = true
                allowFileAccess = true
            }

            webView.webViewClient = webViewClient


        }
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner so the observer stops with the view. ErrorState falls to the
        // empty branch, which leaves the progress bar as it was.
        viewModel.state.observe(viewLifecycleOwner) {
            with(binding ?: return@observe) {
                when(it) {

                    is HtmlViewModel.ViewState.SUCCESS -> {
                        progressBar.hide()
                        webView.loadUrl("file://${it.htmlFile.absolutePath}/${htmlBox.htmlFileName}")
                    }

                    is HtmlViewModel.ViewState.LoadingState -> {
                        progressBar.show()
                    }

                    else -> {
                    }
                }
            }
        }
    }

    // endregion

    // region CALLBACKS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the system recreates the fragment, htmlBox is unset. It is then rebuilt from the
        // two strings in the arguments, with zeroes for the four numeric values. Either getString
        // followed by !! throws if its key is missing.
        if (!::htmlBox.isInitialized) htmlBox = with(requireArguments()) {
            HTMLBox(0f, 0f, 0f, 0f, htmlZipFilePath = getString("htmlZipFilePath")!!, htmlFileName = getString("htmlFileName")!!)
        }
        viewModel = ViewModelProvider(
            this, HtmlViewModelFactory(htmlBox, decompressProvider)
        )[HtmlViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = HtmlReaderBinding.inflate(layoutInflater)
        this.binding = binding

        binding.apply {

            // Keep the toolbar and the web view clear of the system bars
            root.setInsetsListener { insets ->
                toolbar.root.setPadding(top = insets.top)
                toolbar.closeButton.setMargins(start = insets.left)
                toolbar.summaryButton.setMargins(end = insets.right)
                webView.setMargins(start = insets.left, end = insets.right)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupWebView()

        observeViewState()


    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // endregion

    // region CREATE

    companion object {
        fun newInstance(
            htmlBox: HTMLBox,
        ): HtmlFragment {
            return HtmlFragment().apply {
                // The box is set directly on this instance and also copied into the arguments, and
                // only the arguments survive recreation.
                this.htmlBox = htmlBox
                arguments = Bundle().apply {
                    putString("htmlZipFilePath", htmlBox.htmlZipFilePath)
                    putString("htmlFileName", htmlBox.htmlFileName)
                }
            }
        }
    }

    // endregion

}
