/*
 * Holds the views of one feed article row, looked up once when the holder is built. It then styles
 * them from KSConfiguration. Each typeface or text colour is applied only when the configuration
 * returns a non-null value, so otherwise the layout's own styling stays.
 */
package com.evdarix.mlks.module.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration

class FeedArticleViewHolder(configuration: KSConfiguration, view: View) : RecyclerView.ViewHolder(view) {

    val textDate: TextView = view.findViewById(AppResources.id.date)
    val textTitle: TextView = view.findViewById(AppResources.id.title)
    val textSurtitle: TextView = view.findViewById(AppResources.id.surtitle)
    /**
     * Nullable because a row layout may lack this id; a non-null declared field like the ones
     * above would throw during construction if its view were missing.
     */
    val textDescription2: TextView? = view.findViewById(AppResources.id.description2)
    val picture: ImageView = view.findViewById(AppResources.id.picture)
    val banner: View = view.findViewById(AppResources.id.banner)
    /**
     * Also nullable so layouts without a video play icon still bind.
     */
    val playIcon: View? = view.findViewById(AppResources.id.video_play)

    init {
        configuration.rssRegularTypeface(view.context)?.let {
            textDate.typeface = it
        }
        configuration.rssTitleTypeface(view.context)?.let {
            textTitle.typeface = it
        }
        configuration.rssSurtitleTypeface(view.context)?.let {
            textSurtitle.typeface = it
        }
        // The safe call skips styling when the layout has no second description view.
        configuration.rssLightTypeface(view.context)?.let {
            textDescription2?.typeface = it
        }

        configuration.rssDateColor(view.context)?.let {
            textDate.setTextColor(it)
        }
        configuration.rssTitleColor(view.context)?.let {
            textTitle.setTextColor(it)
        }
        configuration.rssSurtitleColor(view.context)?.let {
            textSurtitle.setTextColor(it)
        }
        configuration.rssAbstractColor(view.context)?.let {
            textDescription2?.setTextColor(it)
        }
    }
}
