/*
 * A single shared dialog click listener that takes no action on any click.
 */
package taldarel.application.messages.chat

import android.content.DialogInterface

internal object MessengerChatFragmentChooseMediaCancelClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
