/*
 * Binds a login form made of a description, identifier and password fields, a submit button and a
 * reset password button, each shown or hidden by flags in Data. Clicks read the edit fields'
 * current text at click time and pass it to the callbacks stored in the data. Data fixes the view
 * type to the mail layout, and bind casts to it, so only LoginMailItem.Data may reach this holder.
 */
package com.evdarix.mlks.module.login.items

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.evdarix.mlks.R

class LoginMailItem(itemView : View) : LoginAdapter.ViewHolder(itemView) {

    class Data (val isDescriptionEnabled: Boolean,
                val isIdentifierEnabled: Boolean,
                val isPasswordEnabled: Boolean,
                val isResetPasswordVisible: Boolean,
                val identifierHint: String?,
                val passwordHint: String?,
                val loginClickListener: (String, String) -> Unit,
                val resetPasswordClickListener: ((String) -> Unit)?): LoginAdapter.ItemData(R.layout.login_mail_view)

    private val descriptionView = itemView.findViewById<TextView>(R.id.account_login_description)

    private val identifierLayout = itemView.findViewById<TextInputLayout>(R.id.account_login_id_input_layout)

    private val identifierEdit = itemView.findViewById<EditText>(R.id.login_mail_email_edit_text)

    private val passwordLayout = itemView.findViewById<TextInputLayout>(R.id.account_login_password_input_layout)

    private val passwordEdit = itemView.findViewById<EditText>(R.id.login_mail_password_edit_text)

    private val submitButton = itemView.findViewById<Button>(R.id.login_mail_submit_button)

    private val resetPasswordButton = itemView.findViewById<Button>(R.id.login_mail_reset_password_button)

    override fun bind(data: LoginAdapter.ItemData) {
        data as Data

        descriptionView.visibility = if(data.isDescriptionEnabled) View.VISIBLE else View.GONE

        /**
         * A null hint leaves the existing hint in place, which on a recycled holder may be the
         * hint from an earlier bind.
         */
        data.identifierHint?.let { identifierLayout.hint = it }
        identifierLayout.visibility = if(data.isIdentifierEnabled) View.VISIBLE else View.GONE

        data.passwordHint?.let { passwordLayout.hint = it }
        passwordLayout.visibility = if(data.isPasswordEnabled) View.VISIBLE else View.GONE

        /**
         * The listener is replaced on every bind, so the click always uses the callbacks of the
         * data bound last.
         */
        submitButton.setOnClickListener { onLoginClick(this, data, it) }

        if(data.isResetPasswordVisible) {
            resetPasswordButton.visibility = View.VISIBLE
            resetPasswordButton.setOnClickListener { onResetPasswordClick(this, data, it) }
        } else {
            // Hiding the button leaves any listener from an earlier bind attached, but it cannot
            // be clicked while gone.
            resetPasswordButton.visibility = View.GONE
        }
    }

    companion object {

        /**
         * The identifier is read even when its field is hidden. Example: identifier "a@b" with the
         * password disabled calls loginClickListener("a@b", "") regardless of what the password
         * field holds.
         */
        private fun onLoginClick(item: LoginMailItem, data: LoginAdapter.ItemData, view: View) {
            val id = item.identifierEdit.text.toString()
            data as Data
            val password = if(data.isPasswordEnabled) item.passwordEdit.text.toString() else ""
            data.loginClickListener(id, password)
        }

        private fun onResetPasswordClick(item: LoginMailItem, data: LoginAdapter.ItemData, view: View) {
            val id = item.identifierEdit.text.toString()
            data as Data
            // With a null reset callback the click does nothing.
            data.resetPasswordClickListener?.invoke(id)
        }

    }

}
