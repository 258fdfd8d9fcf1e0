package taldarel.shared.ui

import android.app.AlertDialog
import android.content.Context

/*
  Tells the user that something went wrong. When a retry action is given the
  dialog offers "Try again", which runs it
 */
object ErrorDialog {

    fun displayError(context: Context, type: ErrorType, onDismiss: (() -> Unit)? = null) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(type.title)
        builder.setMessage(type.message)
        if (onDismiss != null) {
            builder.setPositiveButton("Try again") { _, _ -> onDismiss() }
            builder.setNegativeButton("Cancel") { _, _ -> }
        } else {
            builder.setPositiveButton("OK") { _, _ -> }
        }
        builder.create().show()
    }

    @JvmName("displayErrorClickListener")
    fun displayError(context: Context, type: ErrorType, clickListener: () -> Unit) {
        displayError(context, type, onDismiss = clickListener)
    }

    fun displayError(context: Context, type: ErrorType, buttonTitle: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(type.title)
        builder.setMessage(type.message)
        builder.setPositiveButton(buttonTitle) { _, _ -> }
        builder.create().show()
    }

    // The session has ended (the token is no longer accepted): the only way on is to log out
    fun displayLogout(context: Context, onLogout: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Session Ended")
        builder.setMessage("Your session has ended. Please log in again.")
        builder.setCancelable(false)
        builder.setPositiveButton("Log out") { _, _ -> onLogout() }
        builder.create().show()
    }
}
