/*
 * Shows an advertisement page as a zoomable image inside a RecyclerView item. Each render empties
 * the container and builds a fresh ZoomView. Its layout params depend on whether navigation is
 * visible and on the fit-to-screen preference. The image is loaded with Glide, and a single
 * layout-change listener is re-registered on the root. Taps at default scale toggle navigation
 * through the model's callbacks and re-apply margins, while any scale change pushes the
 * navigation-visible layout. Insets reach buildLayoutParams only through view tags written by
 * InsetsListener, so new insets affect margins on the next params rebuild.
 */
package app.article.view

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import com.evdarix.onereader.feature.zoom.view.ZoomAttacher
import com.evdarix.onereader.feature.zoom.view.ZoomDragListener
import com.evdarix.onereader.feature.zoom.view.ZoomView
import helper.AppPreferences
import com.evdarix.onereader.utils.DimensionUtils
import insets.applyInsets
import app.article.ad.AdBinding
import articles.ArticleAdapter.BaseHolder
import models.PageModels.PageModel

/**
 * The recyclerView is used only by the drag listener, so panning the zoomed image can interact
 * with list scrolling.
 */
internal class AdPageHolder(
    private val recyclerView: RecyclerView,
    view: View
) : BaseHolder(view) {

    //region PRIVATE
    private var binding: AdBinding? = null
    /**
     * Stays null until setModel runs; render returns early until then.
     */
    private var model: ArticlesPageAdvertisementModel? = null
    /**
     * Kept so the next render can remove the old listener; otherwise listeners holding earlier
     * ZoomViews would pile up on the root.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    //endregion

    //region INIT
    init {
        // The InsetsListener only records top and bottom insets as tags on the root; it does not
        // change any layout itself.
        binding = AdBinding.bind(view)
        binding?.root?.applyInsets(InsetsListener())
        binding?.root?.applyInsets()
    }
    //endregion

    //region FEATURE
    override fun onModelBound(model: PageModel) {
    }

    override fun bindModel(model: PageModel) {
        // Page models of other types are ignored and leave the previous content in place.
        if (model !is ArticlesPageAdvertisementModel) {
            return
        }

        setModel(model)
    }

    fun setModel(model: ArticlesPageAdvertisementModel) {
        this.model = model
        render()
    }

    override fun render() {
        val model = model ?: return
        val binding = binding ?: return

        // Removes the previous ZoomView and any leftover transition, so the container holds one
        // ZoomView per render.
        clearContainer()

        //Setup
        val isNavVisible = model.isNavVisible?.invoke() ?: false
        val layoutParams = buildLayoutParams(isNavVisible)
        // Declared lateinit so the tap lambda inside apply can refer to the view still being
        // built; the lambda only runs after the assignment.
        lateinit var zoomView: ZoomView

        zoomView = ZoomView(binding.container.context).apply {
            setImageBitmap(null)
            setLayoutParams(layoutParams)
            setZoomable(true)
            scale = 1.0f
            setOnViewTapListener { view, _, _ ->
                if (!isAtDefaultScale(zoomView)) return@setOnViewTapListener
                model.onToggleNavListener?.invoke(null)
                animateTransition(zoomView, model.isNavVisible?.invoke() ?: false)
            }
            setOnViewDragListener(
                ZoomDragListener(
                    this,
                    recyclerView
                )
            )
            // Any pinch scale change forces navigation visible without animation.
            setOnScaleChangeListener(ScaleListener(model = model, holder = this@AdPageHolder, zoomView = this))
        }

        //Listeners
        binding.container.setOnClickListener { view -> onContentClick(zoomView, model, view) }

        //Setup views
        binding.container.addView(zoomView)

        //Nav
        animateTransition(zoomView, model.isNavVisible?.invoke() ?: false, false)

        //Load image
        loadImage(model.image, zoomView)

        //Layout change listener, replacing the one of the previous render
        layoutChangeListener?.let(binding.root::removeOnLayoutChangeListener)
        // Captures this render's zoomView and model, which is why the previous listener must be
        // removed first.
        layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(zoomView, model, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }.also(binding.root::addOnLayoutChangeListener)
    }

    override fun onRecycled() {
        // Empties the container so a recycled holder keeps no stale ZoomView or transition.
        clearContainer()
    }
    //endregion

    //region PRIVATE
    private fun onContentClick(zoomView: ZoomView, model: ArticlesPageAdvertisementModel, view: View) {
        if (!isAtDefaultScale(zoomView)) return
        model.onToggleNavListener?.invoke(null)
        animateTransition(zoomView, model.isNavVisible?.invoke() ?: false)
    }

    private fun onLayoutChanged(
        zoomView: ZoomView,
        model: ArticlesPageAdvertisementModel,
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Built as height then width; only equality is checked, so the order does not matter.
        val newSize = Size(bottom - top, right - left)
        val oldSize = Size(oldBottom - oldTop, oldRight - oldLeft)
        val zeroSize = Size(0, 0)

        // Only relayout when the size really changed and neither size is empty
        if (newSize == oldSize || arrayOf(newSize, oldSize).contains(zeroSize)) {
            return
        }

        animateTransition(zoomView, model.isNavVisible?.invoke() ?: false, false)
    }

    private fun isAtDefaultScale(zoomView: ZoomView): Boolean {
        val scale = zoomView.scale
        val zoomMinScale = 1.0f
        // Exact float comparison, so any zoom not exactly 1.0 blocks navigation toggling.
        return scale == zoomMinScale
    }

    private fun animateTransition(zoomView: ZoomView, isNavVisible: Boolean, animate: Boolean = true) {
        // Installs a LayoutTransition with CHANGING enabled so the margin change animates;
        // endTransition removes it so later layout passes are not animated.
        if (animate) {
            binding?.container?.layoutTransition = LayoutTransition()
            binding?.container?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            binding?.container?.layoutTransition?.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                }

                override fun endTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    binding?.container?.layoutTransition = null
                }
            })
            zoomView.animate()
        } else {
            // Clearing the transition makes the new params apply at once.
            binding?.container?.layoutTransition = null
        }

        zoomView.layoutParams = buildLayoutParams(isNavVisible)
    }

    private fun getScaleType(): ImageView.ScaleType {
        // The fit-to-screen preference picks FIT_CENTER; a missing context falls back to
        // CENTER_INSIDE.
        return if (binding?.root?.context?.let { AppPreferences.isFitToScreen(it) } == true) {
            ImageView.ScaleType.FIT_CENTER
        } else {
            ImageView.ScaleType.CENTER_INSIDE
        }
    }

    private fun applyScaleType(requestBuilder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return when (getScaleType()) {
            // Maps the chosen scale type onto Glide's matching transformation.
            ImageView.ScaleType.FIT_CENTER -> requestBuilder.fitCenter()
            else -> requestBuilder.centerInside()
        }
    }

    private fun loadImage(image: String, imageView: ZoomView) {
        applyScaleType(
            Glide.with(imageView)
                .load(image)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide continue its normal failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Re-applies params only when the root's first child is a ZoomView, using
                        // the holder's current model rather than the one captured at render.
                        binding?.root?.getChildAt(0)?.takeIf { it is ZoomView }?.let {
                            val isNavVisible = this@AdPageHolder.model?.isNavVisible?.invoke() ?: false
                            it.layoutParams = buildLayoutParams(isNavVisible)
                        }
                        // Returning false lets Glide still set the drawable on the ZoomView.
                        return false
                    }
                })
        ).into(imageView)
    }

    private fun buildLayoutParams(isNavVisible: Boolean): FrameLayout.LayoutParams {
        val root = binding?.root
        val context = root?.context

        // Without fit-to-screen, or before the view is bound to a context, the image fills the
        // page with no margins.
        if (root == null || context == null || !AppPreferences.isFitToScreen(context)) {
            return FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Visible navigation gives zero margins; hidden navigation reserves space above and below.
        if (isNavVisible) {
            params.setMargins(0, 0, 0, 0)
        } else {
            // The tags are absent until insets arrive, so the inset part counts as 0.
            val topMargin = binding?.root?.getTag(R.id.tagMarginTop) as Int? ?: 0
            val bottomMargin = binding?.root?.getTag(R.id.tagMarginBottom) as Int? ?: 0
            // Example: if dpToPx(68) returns 136 and the top tag holds 24, the top margin is 160
            // px.
            params.setMargins(
                0,
                DimensionUtils.dpToPx(68) + topMargin,
                0,
                DimensionUtils.dpToPx(60) + bottomMargin
            )
        }

        return params
    }

    private fun clearContainer() {
        // Also used by render, so each render starts from an empty container.
        binding?.container?.removeAllViews()
        binding?.container?.layoutTransition = null
    }
    //endregion

    //region PRIVATE CLASS
    private inner class InsetsListener : (Insets) -> Unit {
        override fun invoke(insets: Insets) {
            // Stores insets instead of applying padding; buildLayoutParams reads them later.
            applyInsets(insets)
        }

        private fun applyInsets(insets: Insets) {
            binding?.root?.setTag(R.id.tagMarginTop, insets.top)
            binding?.root?.setTag(R.id.tagMarginBottom, insets.bottom)
        }
    }
    //endregion

    //region NESTED CLASS
    class ScaleListener(
        private val model: ArticlesPageAdvertisementModel,
        private val holder: AdPageHolder,
        private val zoomView: ZoomView
    ) : ZoomAttacher.OnScaleChangeListener {
        override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
            // Calls the toggle callback with true, then applies the navigation-visible params
            // directly instead of reading the state back.
            model.onToggleNavListener?.invoke(true)
            holder.animateTransition(zoomView, isNavVisible = true, animate = false)
        }
    }
    //endregion
}
