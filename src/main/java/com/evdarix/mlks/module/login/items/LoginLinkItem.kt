/*
 * Shows an optional description above a button whose click runs a callback taken from the item's
 * data. Data fixes the view type to the link layout, and bind casts its argument to Data, so this
 * holder must only receive LoginLinkItem.Data.
 */
package com.evdarix.mlks.module.login.items

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evdarix.mlks.R

class LoginLinkItem(itemView : View) : LoginAdapter.ViewHolder(itemView) {

    class Data (val description: String? = null,
                val buttonText: String,
                val buttonClickListener: () -> Unit) : LoginAdapter.ItemData(R.layout.login_link_view)

    private val descriptionView = itemView.findViewById<TextView>(R.id.login_link_description)

    private val button = itemView.findViewById<Button>(R.id.login_link_button)

    override fun bind(data: LoginAdapter.ItemData) {
        data as Data
        descriptionView.text = data.description
        /**
         * A null description hides the text view; an empty string keeps it visible but blank.
         */
        descriptionView.visibility = if (data.description != null) View.VISIBLE else View.GONE
        /**
         * Empty button text hides the button, but a click listener is still attached below.
         */
        button.visibility = if (data.buttonText.isNotEmpty()) View.VISIBLE else View.GONE
        button.text = data.buttonText
        button.setOnClickListener{ onButtonClick(data, it) }
    }

    companion object {

        /**
         * The data comes from the listener set in the most recent bind, so a recycled holder
         * always calls the current row's callback.
         */
        private fun onButtonClick(data: LoginAdapter.ItemData, view: View) {
            data as Data
            data.buttonClickListener()
        }

    }

}
