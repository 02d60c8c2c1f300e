/*
 * Receives the image location from the asset loader and, only while the device is connected, has
 * Glide load it into the holder's image view. The load uses the placeholder, the crop chosen at
 * bind, then rounded corners.
 */
package app.article.holders

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.repository.BaseListener
import helper.isConnected

class ImageLoadListener(
    val context: Context,
    val transformation: BitmapTransformation,
    val corners: RoundedCorners,
    val holder: ArticleViewHolder
) : BaseListener<String> {

    override fun onSuccessListener(result: String) {
        super.onSuccessListener(result)

        // When offline nothing is requested, so the placeholder set during bind stays visible.
        if (context.isConnected) {
            Glide
                .with(context)
                .load(result)
                .placeholder(R.drawable.or_mini_summary_holder)
                .transform(transformation, corners)
                .into(holder.imageView)
        }
    }
}
