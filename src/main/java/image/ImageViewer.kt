package image

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * Opens an article image full screen, zoomable; a tap on it closes the dialog.
 */
object ImageViewer {

    fun openImageDialog(activity: Activity, imageView: ImageView, path: String) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val zoomView = ZoomView(activity).apply {
            setBackgroundColor(Color.BLACK)
            // The thumbnail already shown stands in until the full image is loaded.
            setImageDrawable(imageView.drawable)
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(
            zoomView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        Glide.with(activity).load(path).into(zoomView)
        dialog.show()
    }
}
