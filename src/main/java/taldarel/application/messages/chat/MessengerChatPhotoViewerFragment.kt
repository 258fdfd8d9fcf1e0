/*
 * Shows one chat photo full screen, loaded by Glide from the address passed to the constructor,
 * with a toolbar back arrow that dismisses it.
 */
package taldarel.application.messages.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

class MessengerChatPhotoViewerFragment(val photo: String = ""): DialogFragment() {

    private lateinit var photoView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_chat_photo_viewer, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is built for the full-screen theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        photoView = view!!.findViewById(R.id.chatPhotoView)
        // Glide.with(this) ties the load to this fragment's lifecycle, so the load is cancelled
        // when the fragment is destroyed.
        Glide.with(this).load(photo).into(photoView)

        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog's window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
