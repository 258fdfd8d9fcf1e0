/*
 * Takes the bio as a constructor argument and reads the trainer's name and picture from
 * UserPreferences.selectedTrainer. The bio is not kept in saved state, so only a freshly built
 * instance shows it. Glide circle-crops the picture, and onStart makes the dialog fill the screen.
 */
package taldarel.application.dashboard.trainerProfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldarel.ptd.R

import taldarel.store.UserPreferences

/**
 * Full-screen dialog with the selected trainer's picture, name and "about" text.
 */
class TrainerProfileFragment(private val bio: String = "") : DialogFragment() {

    /**
     * Assigned in onActivityCreated, so it must not be read before then.
     */
    private lateinit var prefs: UserPreferences

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_trainer_profile, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        prefs = UserPreferences()
        val trainer = prefs.selectedTrainer

        // With no selected trainer, the name is left empty.
        requireView().findViewById<TextView>(R.id.trainer_profile_name).text = trainer?.fullName.orEmpty()

        // The bio is written in the web app's editor, so it may hold HTML
        requireView().findViewById<TextView>(R.id.trainer_profile_bio).text =
            HtmlCompat.fromHtml(bio, HtmlCompat.FROM_HTML_MODE_COMPACT)

        val image = requireView().findViewById<ImageView>(R.id.trainer_profile_image)
        // Glide.with(image) ties the request to the lifecycle of the fragment or activity holding
        // the view.
        Glide.with(image)
            .load(trainer?.trainer_image)
            .apply(RequestOptions.circleCropTransform())
            .into(image)

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            // The title is fixed text, not the trainer's name.
            title = "About your trainer"
            setNavigationOnClickListener {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
