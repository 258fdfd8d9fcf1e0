/*
 * Shows a full-screen dialog that greets the selected trainer by first name, explains what the app
 * offers trainers and opens the web app in the browser from a button. The style is set in onCreate
 * before the dialog exists, views are wired in onActivityCreated once the inflated view is
 * available, and the window is sized in onStart. Closing through the toolbar runs the optional
 * onDismiss callback before dismissing.
 */
package taldarel.application.authentication.trainer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.taldarel.ptd.R

import taldarel.store.UserPreferences

class TrainerIntroductionFragment : DialogFragment() {

    private lateinit var prefs: UserPreferences
    /**
     * Called only from the toolbar navigation handler, so other ways of dismissing the dialog do
     * not run it.
     */
    var onDismiss: (() -> Unit)? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_trainer_introduction, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here, before the dialog is built, for the full-screen theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        prefs = UserPreferences()

        // The non-null assertion holds because onCreateView always returns the inflated layout.
        view!!.findViewById<TextView>(R.id.trainer_intro_heading).run {
            // With no selected trainer or no first name, the heading reads just "Welcome".
            text = "Welcome ${prefs.selectedTrainer?.first_name.orEmpty()}"
        }

        view!!.findViewById<TextView>(R.id.trainer_intro_info).apply {

            text = "This app is primarily a client app. The main function of the app " +
                    "for trainers is easy messaging with clients and recording results " +
                    "while in face to face sessions.\n\n" +
                    "For all trainer functionality login to the web app here"

        }

        view!!.findViewById<Button>(R.id.trainer_intro_website).apply {

            setOnClickListener {
                // Opens the web app in the default browser
                val webIntent = Intent(Intent.ACTION_VIEW)

                webIntent.data = Uri.parse("http://www.trainer-webapp.example")

                startActivity(webIntent)
            }
        }

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onDismiss?.invoke()
            dismiss()
        }

        // Returning true marks every menu item click as handled without doing anything else.
        view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            true
        }

    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        // Forces the window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                TrainerIntroductionFragment().apply {
                    arguments = Bundle()
                }
    }
}
