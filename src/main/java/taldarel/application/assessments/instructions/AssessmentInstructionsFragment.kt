/*
 * Shows an assessment's name and HTML instructions in a full-screen dialog that slides in and out.
 * The lifecycle sets the order of steps. onCreate picks the theme before the dialog exists,
 * onActivityCreated fills the inflated views from the view model's item, and onStart sizes the
 * window once the dialog has one.
 */
package taldarel.application.assessments.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

import com.taldarel.ptd.R

import taldarel.coordinators.DashboardCoordinator

// Recreated by the system (as on rotation), it takes its view model from the coordinator that opened it
class AssessmentInstructionsFragment(
    private val viewModel: AssessmentInstructionsViewModel = DashboardCoordinator.create(AssessmentInstructionsViewModel::class.java)
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it is called before the dialog is built, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assessment_instructions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The back arrow only dismisses the dialog; nothing is saved or handed back to the caller.
        toolbar.title = viewModel.item.name
        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        // The instructions are written as HTML
        requireView().findViewById<TextView>(R.id.assessment_instructions_text).text =
            HtmlCompat.fromHtml(viewModel.item.instructions, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
