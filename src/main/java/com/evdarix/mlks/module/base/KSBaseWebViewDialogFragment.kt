/*
 * Hosts a full-page WebView inside a dialog fragment and drives its progress bar, offline notice
 * and SSL error layout. Hilt injects the certificate store. onViewCreated passes it to an
 * anonymous KSWebViewClient subclass, whose page callbacks toggle the progress bar, resize the
 * window on large screens and consult the optional OnPageStartedListener. The binding exists only
 * between onCreateContentView and onDestroyView, so setURL and setCacheMode check it before
 * touching views. The cache mode is also kept in a field, so a value set before the view exists is
 * applied when the settings are configured.
 */
package com.evdarix.mlks.module.base

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.evdarix.letsencrypt.rootstore.TrustedCertificateStore
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.databinding.FragmentBaseWebViewBinding
import com.evdarix.mlks.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
abstract class KSBaseWebViewDialogFragment : Hilt_KSBaseWebViewDialogFragment() {

	interface OnPageStartedListener {

		/**
		 * Return true to take over the page start; returning false lets KSWebViewClient's own
		 * onPageStarted run as well.
		 */
		fun onPageStarted(webView: WebView?, url: String?, favIcon: Bitmap?): Boolean
	}

	/**
	 * Handed to the web view client to check untrusted certificate chains; when it is null, every
	 * SSL error ends in the error layout.
	 */
	@Inject
	@JvmField
	var trustedCertificateStore: TrustedCertificateStore? = null

	private var _binding: FragmentBaseWebViewBinding? = null
	/**
	 * Starts at -1, the value of WebSettings.LOAD_DEFAULT, and is read in onViewCreated, so a mode
	 * set before the view exists still takes effect.
	 */
	private var cacheMode: Int = -1
	private var onPageStartedListener: OnPageStartedListener? = null

	protected fun applyThemeTint() {

		mRootActivity?.let { rootActivity ->

			binding.oupsTextView.setTextColor(rootActivity.appConfiguration.themeMainTintColor(requireContext()))
			binding.smileyIcon.setColorFilter(rootActivity.appConfiguration.themeMainTintColor(requireContext()))
		}
	}

	protected fun tintProgressBar() {

		// Mutating a fresh copy keeps the colour filter from spreading to other progress bars that
		// share this drawable's constant state.
		var drawable: Drawable? = binding.progressBar.indeterminateDrawable.constantState?.newDrawable()?.mutate()
		val filter = PorterDuffColorFilter(mRootActivity!!.appConfiguration.themeMainTintColor(requireContext()), PorterDuff.Mode.SRC_IN)
		drawable?.colorFilter = filter

		binding.progressBar.indeterminateDrawable = drawable
	}

	/**
	 * Throws if read before onCreateContentView inflates the layout or after onDestroyView clears
	 * it.
	 */
	protected val binding get() = _binding!!

	fun addOnPageStartedListener(onPageStartedListener: OnPageStartedListener?) {

		this.onPageStartedListener = onPageStartedListener
	}

	override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		// Without a root activity or a context, no layout is inflated, null is returned and
		// _binding stays unset.
		if (mRootActivity != null && context != null) {

			_binding = FragmentBaseWebViewBinding.inflate(inflater, container, false)

			return binding.root
		}

		return null
	}

	override fun onDestroyView() {

		super.onDestroyView()

		// After this, setURL and setCacheMode skip their view work because they check _binding
		// first.
		_binding = null
	}

	@SuppressLint("SetJavaScriptEnabled")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		super.onViewCreated(view, savedInstanceState)

		// Both tints read the theme colour from the root activity's configuration and need the
		// binding inflated just before.
		tintProgressBar()
		applyThemeTint()

		binding.customWebView.isVerticalScrollBarEnabled = false
		binding.customWebView.isHorizontalScrollBarEnabled = false

		binding.customWebView.webViewClient = object : KSWebViewClient(mRootActivity as Activity, trustedCertificateStore) {

			override fun onPageFinished(view: WebView?, url: String?) {

				super.onPageFinished(view, url)

				if (isAdded) {

					binding.progressBar.visibility = View.GONE

					if (Utils.isLargeScreen(requireContext()) && dialog?.window != null) {

						// on large screens the dialog window is stretched to the full height
						dialog?.window?.apply {

							setLayout(attributes.width, ViewGroup.LayoutParams.MATCH_PARENT)
						}
					}
				}
			}

			override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {

				if (isAdded) {

					binding.progressBar.visibility = View.VISIBLE
				}

				// A listener that returns true suppresses the default handling, and with no
				// listener the default always runs.
				if (onPageStartedListener != null) {

					if (onPageStartedListener?.onPageStarted(view, url, favIcon) == false) {

						super.onPageStarted(view, url, favIcon)
					}
				} else {

					super.onPageStarted(view, url, favIcon)
				}
			}

			// Called by KSWebViewClient after it cancels a load whose certificate chain was not
			// trusted.
			override fun onReceivedSslError() {

				binding.errorLayout.visibility = View.VISIBLE
			}
		}

		binding.customWebView.settings?.apply {

			useWideViewPort = true
			loadWithOverviewMode = true
			javaScriptEnabled = true
			domStorageEnabled = true

			// Qualified so that inside apply it reads the fragment's field rather than the
			// settings' own cacheMode property.
			cacheMode = this@KSBaseWebViewDialogFragment.cacheMode
			layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
		}
	}

	/**
	 * Works before or after the view exists: the field covers the first case and the direct
	 * settings update covers the second.
	 */
	fun setCacheMode(mCacheMode: Int) {

		cacheMode = mCacheMode
		_binding?.customWebView?.settings?.cacheMode = mCacheMode
	}

	/**
	 * Does nothing when there is no context or no binding, so calls made while detached are
	 * ignored.
	 */
	fun setURL(url: String) {

		val context = context ?: return
		if (_binding == null) return

		// When offline the page is not loaded: large screens get a toast, and other screens get a
		// snackbar anchored to the fragment's view.
		if (_binding?.progressBar != null && Utils.isConnected(context)) {

			binding.customWebView.loadUrl(url)
		} else {

			if (Utils.isLargeScreen(context)) {

				Toast.makeText(context, AppResources.string.ks_core_popup_no_network_connection_text, Toast.LENGTH_LONG).show()
			} else {

				val snackBar = Snackbar.make(requireView(), AppResources.string.ks_core_popup_no_network_connection_text, Snackbar.LENGTH_LONG)
				// -1 means no custom colour, whether it comes from the configuration or from a
				// missing root activity, and keeps the default snackbar background.
				val snackbarCustomBackgroundColor = if (mRootActivity != null) {

					mRootActivity!!.appConfiguration.snackbarCustomBackgroundColor(mRootActivity!!.applicationContext)
				} else {

					-1
				}

				if (snackbarCustomBackgroundColor != -1) {

					snackBar.view.setBackgroundColor(snackbarCustomBackgroundColor)
				}

				snackBar.show()
			}

			// Hidden here because no page load follows that would hide it in onPageFinished.
			binding.progressBar.visibility = View.GONE
		}
	}

	companion object {

		private val TAG = KSBaseWebViewDialogFragment::class.java.simpleName
	}
}
