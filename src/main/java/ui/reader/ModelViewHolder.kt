/*
 * Base view holder that paints a model's header and state when bound, then repaints only the state
 * each time the model reports an update.
 */
package ui.reader

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import models.AdapterItem

abstract class ModelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun onAttached() {

    }

    open fun onDetached() {

    }

    open fun onRecycled() {

    }

    open fun bind(model: AdapterItem) {
        renderHeader(model)
        renderState(model)

        model.setAlertModelUpdated {
            renderState(model)
        }
    }

    abstract fun renderHeader(model: AdapterItem)

    abstract fun renderState(model: AdapterItem)
}
