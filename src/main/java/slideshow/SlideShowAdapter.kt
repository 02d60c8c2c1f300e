/*
 * Shows one image per slide as a full-size page. Each holder is a bare ImageView that fills the
 * recycler, and binding loads the slide's url with Glide, scaled to fit inside the view without
 * cropping.
 */
package slideshow

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.product.SlideShowImage

/**
 * The slideshow's pages: one full-size image per [SlideShowImage], loaded from its file path into
 * the recycler it is shown in.
 */
class SlideShowAdapter(
    private val recyclerView: RecyclerView,
    private val imageList: List<SlideShowImage>
) : RecyclerView.Adapter<SlideShowAdapter.ImageHolder>() {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ImageHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // The Glide request is tied to the recycler's lifecycle, and loading into a recycled view
        // replaces its earlier request, so fast scrolling does not leave a stale image in a page.
        Glide.with(recyclerView).load(imageList[position].url).into(holder.imageView)
    }

    override fun getItemCount(): Int = imageList.size
}
