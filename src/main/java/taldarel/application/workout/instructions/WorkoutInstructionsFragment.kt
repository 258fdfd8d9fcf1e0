/*
 * Shows one exercise in a full-screen dialog. The coordinator's view model supplies the exercise,
 * and its name, poster and HTML description are filled in once the view exists.
 */
package taldarel.application.workout.instructions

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
import com.taldarel.ptd.R

import taldarel.coordinators.WorkoutCoordinator

/**
 * Full-screen dialog with the selected exercise's poster and instructions.
 */
class WorkoutInstructionsFragment : DialogFragment() {

    private lateinit var viewModel: WorkoutInstructionsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the full-screen dialog theme, which has to be set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        viewModel = WorkoutCoordinator.getWorkoutInstructionsViewModel()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_workout_instructions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onCreate fetched the view model, so the exercise is available by now.
        val exercise = viewModel.exercise

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            title = exercise.name
            // The toolbar's navigation icon closes the dialog.
            setNavigationOnClickListener {
                dismiss()
            }
        }

        val poster = requireView().findViewById<ImageView>(R.id.workout_instructions_poster)
        // A null or empty poster url hides the image entirely rather than leaving an empty box.
        if (exercise.poster_url.isNullOrEmpty()) {
            poster.visibility = View.GONE
        } else {
            Glide.with(poster).load(exercise.poster_url).into(poster)
        }

        // Descriptions come from the program's rich text editor
        requireView().findViewById<TextView>(R.id.workout_instructions_text).text =
            HtmlCompat.fromHtml(exercise.exDescription.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    override fun onStart() {
        super.onStart()

        // The dialog window only exists once the dialog is shown, so it is stretched here to fill
        // the screen and given the slide animation.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                WorkoutInstructionsFragment().apply {
                    // Arguments start as an empty bundle.
                    arguments = Bundle()
                }
    }
}
