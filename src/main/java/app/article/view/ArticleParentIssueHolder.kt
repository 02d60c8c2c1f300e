/*
 * Shows the parent issue card of an article. bindModel wires the click targets, loads the cover
 * with Glide, applies the footer's display mode through updateModel, and fills the footer text
 * from the issue number, the page and the formatted release date. All three click targets (the
 * card, the optional detail view and the footer) call the model's onClickListener with the card's
 * parentConstraint as the view, so the listener gets the same view whichever part was tapped.
 * updateModel only restyles the footer.
 */
package app.article.view

import models.ArticleNativeModels
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.evdarix.onereader.R
import com.evdarix.onereader.databinding.ArticleParentIssueBinding
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import java.text.SimpleDateFormat
import java.util.Locale

open class ArticleParentIssueHolder(
    view: View
) : ArticleNativeModels.ViewHolderBase(view) {

    private val binding = ArticleParentIssueBinding.bind(view)

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleParentIssueModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.parentConstraint.setOnClickListener { view ->
            onItemClick(model, this, view)
        }

        // detail is nullable in the binding, so a listener is attached only when the current
        // layout contains that view.
        binding.detail?.setOnClickListener { view ->
            onDetailClick(model, this, view)
        }

        binding.footer.setOnClickListener { view ->
            onFooterClick(model, this, view)
        }

        // Glide.with(binding.cover) ties the request to the cover view, and into() replaces any
        // earlier load still pending on this recycled view.
        Glide.with(binding.cover).load(model.coverUrl).into(binding.cover)

        updateModel(model)

        // The pattern gives the full weekday, the day without a leading zero, the full month name
        // and a four-digit year in the device locale. A null date gives an empty string, so the
        // footer still receives all three values.
        val dateFormat = model.releaseDate?.let { date ->
            SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(date)
        } ?: ""

        // The number is passed as it is and the page as a string; the argument order must match
        // the placeholders in or_parent_issue_detail.
        binding.footer.text = itemView.context.getString(
            R.string.or_parent_issue_detail,
            model.number,
            model.page.toString(),
            dateFormat
        )
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        if (model !is ArticleParentIssueModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.footer.setDisplayMode(model.displayMode)
    }

    private companion object {
        val TAG = ArticleParentIssueHolder::class.java.simpleName

        /**
         * If the model has no onClickListener, taps on any target are ignored.
         */
        private fun onItemClick(model: ArticleNativeModels.ArticleItemModel, holder: ArticleParentIssueHolder, view: View) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }

        private fun onDetailClick(model: ArticleNativeModels.ArticleItemModel, holder: ArticleParentIssueHolder, view: View) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }

        private fun onFooterClick(model: ArticleNativeModels.ArticleItemModel, holder: ArticleParentIssueHolder, view: View) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }
    }
}
