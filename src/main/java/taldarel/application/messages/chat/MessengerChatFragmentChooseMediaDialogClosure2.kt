package taldarel.application.messages.chat

import android.content.DialogInterface

internal object MessengerChatFragmentChooseMediaDialogClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
