/*
 * Extension functions that fill and style the reader toolbar binding from a product or from a
 * reader state. Each bind sets the title and subtitle first, then picks a logo. bindProduct
 * prefers a locally resolved drawable over the product's URL. bindModel loads the model's URL
 * first and uses the local drawable only when there is no URL. Glide listeners switch between the
 * logo and the title text as loads finish. applyThemeStyle recolors the toolbar, status bar and
 * buttons for each display mode and also resets the logo image, so whichever of it and the bind
 * calls runs last decides which logo shows.
 */
package ui.reader

import branding.LogoResolver
import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.databinding.OrToolbarBinding
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.setProgressWithAnimation
import com.evdarix.onereader.utils.show
import models.ReaderState

fun OrToolbarBinding.bindProduct(readerSettings: ReaderSettings, product: Product, displayMode: DisplayMode) {
    title.text = product.title
    subtitle.text = product.subtitle.orEmpty()
    val localDrawable = LogoResolver.resolveLogo(displayMode, readerSettings)

    if (localDrawable != null) {
        logoImage.setImageResource(localDrawable)
        logoImage.show()
        title.hide()
    } else {
        // Empty strings count as no URL, so a load starts only for a non-empty address.
        val logoUrl = product.logoImage?.takeIf { it.isNotEmpty() }

        val serverLogoTarget = logoUrl?.let { url ->
            Glide.with(root.context)
                .load(url)
                .addListener(object : RequestListener<Drawable> {
                    // Returning false leaves Glide's default handling in place. On failure the
                    // title keeps whatever visibility it already had.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        title.hide()
                        logoImage.show()
                        return false
                    }
                })
                .into(logoImage)
        }

        // Glide's into() returns a target, so this is null only when there was no usable URL.
        if (serverLogoTarget == null) {
            logoImage.hide()
        }
    }
}

fun OrToolbarBinding.bindModel(model: ReaderState, displayMode: DisplayMode) {
    title.text = model.getTitle()
    subtitle.text = model.getSubtitle()

    // Inside these callbacks, model is Glide's request model, which shadows the ReaderState
    // parameter.
    val listener = object : RequestListener<Drawable> {
        // Unlike bindProduct, a failed load brings the title back and does not fall back to the
        // local drawable.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            title.show()
            logoImage.hide()
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            title.hide()
            logoImage.show()
            return false
        }
    }

    // Resolved up front but used only when the model has no logo URL.
    val localDrawable = LogoResolver.resolveModelLogo(displayMode, model)

    val logo = model.getLogoUrl()
    val glideTarget = logo?.let {
        Glide.with(root.context).load(it).addListener(listener).into(logoImage)
    }

    if (glideTarget == null) {
        if (localDrawable != null) {
            logoImage.setImageResource(localDrawable)
            logoImage.show()
            title.hide()
        } else {
            logoImage.hide()
        }
    }

    // The app bar is shown whichever logo path was taken.
    appBar.show()
}

fun OrToolbarBinding.setSummaryVisible(visible: Boolean, enabled: Boolean) {
    // If either flag is false the button is made invisible.
    if (visible && enabled) {
        summaryButton.show()
    } else {
        summaryButton.invisible()
    }
}

fun OrToolbarBinding.setReadingProgressInfo(product: Product) {
    readingProgress.show()
    // A 180 degree rotation mirrors the bar so it fills from the right for right-to-left products.
    readingProgress.rotation = if (product.direction == PageDirection.RIGHT_TO_LEFT) 180f else 0f
    // Progress is counted in pages, so values given to setReadingProgress range from 0 to the page
    // count.
    readingProgress.max = product.pages.size
}

fun OrToolbarBinding.setReadingProgress(progress: Int) {
    readingProgress.setProgressWithAnimation(progress)
}

fun OrToolbarBinding.applyCloseButtonPadding() {
    val buttonPadding = root.context.resources.getDimensionPixelOffset(R.dimen.default_margin)
    // Horizontal padding only; vertical padding is set to zero.
    closeButton.setPadding(buttonPadding, 0, buttonPadding, 0)
}

fun OrToolbarBinding.applyThemeStyle(model: ReaderState, displayMode: DisplayMode, activity: Activity) {
    val context = root.context
    val window = activity.window
    // Without this flag the status bar color set below is not drawn.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    when (displayMode) {
        DisplayMode.AUTO -> {
            // AUTO takes icon contrast from a resource boolean, so it follows
            // configuration-qualified resources; LIGHT and DARK fix it.
            WindowInsetsControllerCompat(window, root).isAppearanceLightStatusBars = context.resources.getBoolean(R.bool.light_status_bar)

            window.setStatusBarColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color))
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color))
            title.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_title_text))
            subtitle.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text))
            closeButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint), PorterDuff.Mode.SRC_IN)
            summaryButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint), PorterDuff.Mode.SRC_IN)
            searchButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint), PorterDuff.Mode.SRC_IN)
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background)
            // This replaces whatever image logoImage currently holds, and a null resource leaves
            // it empty.
            logoImage.setImageDrawable(model.getLogoRes()?.let { drawable -> ContextCompat.getDrawable(root.context, drawable) })
        }

        DisplayMode.LIGHT -> {
            // True asks for dark status bar icons that suit the light bar color.
            WindowInsetsControllerCompat(window, root).isAppearanceLightStatusBars = true

            window.setStatusBarColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color_light))
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color_light))
            title.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_title_text_light))
            subtitle.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text_light))
            closeButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_light), PorterDuff.Mode.SRC_IN)
            summaryButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_light), PorterDuff.Mode.SRC_IN)
            searchButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_light), PorterDuff.Mode.SRC_IN)
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_light)
            logoImage.setImageDrawable(model.getLightLogoRes()?.let { drawable -> ContextCompat.getDrawable(root.context, drawable) })
        }

        DisplayMode.DARK -> {
            // False gives light status bar icons over the dark bar color.
            WindowInsetsControllerCompat(window, root).isAppearanceLightStatusBars = false

            window.setStatusBarColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color_dark))
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.or_toolbar_background_color_dark))
            title.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_title_text_dark))
            subtitle.setTextColor(ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text_dark))
            closeButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark), PorterDuff.Mode.SRC_IN)
            summaryButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark), PorterDuff.Mode.SRC_IN)
            searchButton.setColorFilter(ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark), PorterDuff.Mode.SRC_IN)
            logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_dark)
            logoImage.setImageDrawable(model.getDarkLogoRes()?.let { drawable -> ContextCompat.getDrawable(root.context, drawable) })
        }
    }
}
