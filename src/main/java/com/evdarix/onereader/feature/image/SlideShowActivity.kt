/*
 * Shows a horizontally paged slide show of images with a title and a caption for each image.
 * onCreate reads the list, title and description from the extras that createIntent writes, builds
 * the adapter, then calls setupViews to wire up the recycler, snapping, indicator and back button.
 * A scroll listener passes each settled page to updateCaption, which reads the shared imageList
 * and binding. onDestroy clears binding, so later calls do nothing.
 */
package com.evdarix.onereader.feature.image

import indicator.PageIndicatorDecoration
import insets.applySystemBarInsets
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.SlideShowImage
import databinding.ActivitySlideShowBinding
import slideshow.SlideShowAdapter

class SlideShowActivity : AppCompatActivity() {
    /**
     * Nullable so onDestroy can drop the view references; each use goes through a null check.
     */
    private var binding: ActivitySlideShowBinding? = null
    private lateinit var imageList: List<SlideShowImage>
    private var title: String? = null
    private var description: String? = null
    private var adapter: SlideShowAdapter? = null
    /**
     * Snaps each fling or drag to a single page, so once scrolling stops the first visible item is
     * the page on screen.
     */
    private val snapHelper: SnapHelper = PagerSnapHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The contrast property exists from API 29; turning it off stops the system drawing a
        // scrim behind the navigation bar in edge-to-edge mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }

        val slideShowBinding = ActivitySlideShowBinding.inflate(layoutInflater)
        setContentView(slideShowBinding.root)

        slideShowBinding.root.applySystemBarInsets(InsetsListener(slideShowBinding))

        binding = slideShowBinding

        intent.extras?.let { extras ->
            imageList = extras.getParcelableArrayList("slideShowImageListKey") ?: ArrayList()
            title = extras.getString("titleKey")
            description = extras.getString("descriptionKey")
        }

        binding?.imagesRecycler?.let {
            adapter = SlideShowAdapter(it, imageList)
        }

        setupViews()
    }

    // Setup UI.
    private fun setupViews() {
        binding?.run {
            backButton.setOnClickListener {
                onBackPressed()
            }
            titleText.text = title
        } ?: return

        snapHelper.attachToRecyclerView(binding?.imagesRecycler)
        binding?.imagesRecycler?.run {
            addItemDecoration(PageIndicatorDecoration().apply {
                setActiveColor(ContextCompat.getColor(this@SlideShowActivity, R.color.or_indicator_active_color))
                setInactiveColor(ContextCompat.getColor(this@SlideShowActivity, R.color.or_indicator_inactive_color))
            })
            layoutManager = LinearLayoutManager(this@SlideShowActivity, RecyclerView.HORIZONTAL, false)
            // Qualified because inside run the bare name refers to the recycler's own adapter
            // property.
            adapter = this@SlideShowActivity.adapter
        }
        // Shows the first image's caption before any scroll; with an empty list updateCaption
        // returns without touching the view.
        updateCaption(0)

        binding?.imagesRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the
                    // range check drops that; settling on the third page, for example, gives 2 and
                    // shows the caption of imageList[2].
                    val position = linearLayoutManager.findFirstVisibleItemPosition().takeIf { it >= 0 && it < imageList.size }
                    position?.let {
                        updateCaption(it)
                    }
                }
            }
        })
    }

    // Shows the caption of the image at the given position, hiding the view when there is none.
    private fun updateCaption(position: Int) {
        val binding = binding ?: return
        val image = imageList.getOrNull(position) ?: return
        binding.captionText.run {
            visibility = if (image.caption.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = image.caption
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    companion object {
        fun createIntent(
            context: Context,
            imageList: List<SlideShowImage>,
            title: String?,
            description: String?
        ) = Intent(context, SlideShowActivity::class.java).apply {
            // The extra needs an ArrayList, so the list is copied; these keys must match the ones
            // read in onCreate.
            putParcelableArrayListExtra("slideShowImageListKey", ArrayList(imageList))
            putExtra("titleKey", title)
            putExtra("descriptionKey", description)
        }
    }
}
