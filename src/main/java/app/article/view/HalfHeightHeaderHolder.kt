/*
 * Binds a half-height article header, first forcing the header image to be at least half the
 * display height before loading it with Glide. The flow matches the other header holders: bind()
 * goes to bindModel(), which sets the image, header view and tap-to-toggle-navigation listener and
 * then calls updateModel(), which only checks the model type; unbind() also lands in
 * updateModel().
 */
package app.article.view

import models.ArticleNativeModels.ArticleItemModel as AdapterItem
import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import models.ArticleNativeModels
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import databinding.HalfHeightHeaderBinding
import transformation.FaceCropTransformation

class HalfHeightHeaderHolder(view: View) :
    ArticleNativeModels.ViewHolderBase(view) {

    private val binding = HalfHeightHeaderBinding.bind(view)

    override fun bind(item: AdapterItem) {
        bindModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun unbind(item: AdapterItem) {
        updateModel(item as ArticleNativeModels.ArticleItemModel)
    }

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeHeaderModel
            || model.type != ArticleNativeModels.ArticleNativeType.HALF_HEIGHT_HEADER
        ) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }
        // Uses the default display's height in pixels, e.g. 1920 gives 960f and a minimum height
        // of 960 px after toInt().
        val height: Float =
            (itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.height / 2f
        // The existing layout params object is changed in place; matchConstraintMinHeight sets a
        // floor for a dimension sized by constraints.
        val params = binding.headerImage.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintMinHeight = height.toInt()
        Glide.with(itemView.context)
            .load(model.imageContent?.url)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .let {
                // Face crop or center crop is picked per model, and both go through transform(),
                // so only one transformation applies.
                if (model.isFaceCropEnabled) {
                    it.transform(FaceCropTransformation())
                } else {
                    it.transform(CenterCrop())
                }
            }
            .into(binding.headerImage)
        binding.headerView.setModel(model)
        binding.root.setOnClickListener { view: View? ->
            model.onToggleNavListener?.invoke(null)
        }
        updateModel(model)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleNativeHeaderModel
            || model.type != ArticleNativeModels.ArticleNativeType.HALF_HEIGHT_HEADER
        ) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
    }

    companion object {
        private val TAG = HalfHeightHeaderHolder::class.java.simpleName
    }

}
