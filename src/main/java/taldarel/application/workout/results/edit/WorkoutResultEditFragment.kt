/*
 * A full-screen dialog that edits the result of one workout set through a kformmaster form drawn
 * into the layout's RecyclerView. onCreate takes the view model from WorkoutCoordinator, and
 * onCreateView binds it and builds the form through WorkoutResultEditFragmentSetupFormClosure.
 * onActivityCreated then wires the toolbar so that navigation dismisses and the save menu item
 * submits. Submitting validates the form, separates the fixed fields (told apart by Tag) from the
 * per-column values, and passes a ResultRecord to the view model along with a closure that handles
 * the outcome. deleteRecord asks the view model to delete, then closes on success or offers a
 * retry through an error dialog.
 */
package taldarel.application.workout.results.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutResultEditBinding
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.form
import java.util.Date
import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.ResultRecord
import taldarel.model.ResultSetRecord
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class WorkoutResultEditFragment : DialogFragment() {

    /**
     * Taken from WorkoutCoordinator in onCreate rather than created here; it supplies the set
     * being edited and performs the save and delete calls.
     */
    internal lateinit var viewModel : WorkoutResultEditViewModel
    private lateinit var binding: FragmentWorkoutResultEditBinding
    /**
     * Assigned only in setupForm, and only when a context exists, so validate and submitForm must
     * not run before onCreateView has built the form.
     */
    private lateinit var formBuilder : FormBuildHelper

    companion object {

        @JvmStatic
        fun newInstance(): WorkoutResultEditFragment {
            return WorkoutResultEditFragment().apply {
                // The bundle stays empty because the fragment reads everything it edits from the
                // view model.
                arguments = Bundle()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or the full-screen theme is
        // not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        viewModel = WorkoutCoordinator.getWorkoutResultEditViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {

        binding = DataBindingUtil.inflate<FragmentWorkoutResultEditBinding>(inflater, R.layout.fragment_workout_result_edit, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        val recyclerView = binding.root.findViewById<RecyclerView>(R.id.recyclerView)
        setupForm(recyclerView)
        // ADJUST_RESIZE makes the keyboard shrink the window, so form fields near the bottom are
        // not covered.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView works here because onCreateView has already returned the inflated root.
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                dismiss()
            }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            submitForm()
            true
        }
    }


    private fun validate() : Boolean {
        // When the form is invalid, each invalid element gets the same "required" message,
        // whatever made it invalid.
        if(!formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }
        return formBuilder.isValidForm
    }

    // Form tags of the fixed fields, apart from the columns' tags (their ids)
    internal enum class Tag(val keyId: Int) {
        /**
         * The negative keys keep the fixed fields apart from column tags in submitForm, provided
         * no column id equals one of them.
         */
        Date(-2),
        Notes(-3),
        Delete(-4)
    }

    internal fun submitForm() {

        if(validate()) {
            val records = mutableListOf<ResultSetRecord>()
            // Defaults to the current time in server format and is replaced only if the form has a
            // Date element.
            var dateString = serverDateTime(Date())
            var notes = ""
            formBuilder.elements.forEach {
                // Any element that is not a fixed field becomes a set record keyed by its tag as a
                // string, e.g. tag 17 with value "12" gives ResultSetRecord(null, "17", "12",
                // null). The Delete element matches a fixed tag and falls through both branches,
                // so its value is never saved.
                if(it.tag != Tag.Date.keyId && it.tag != Tag.Notes.keyId && it.tag != Tag.Delete.keyId) {
                    records.add(ResultSetRecord(null, it.tag.toString(), it.valueAsString, null))
                }
                else {
                    if(it.tag == Tag.Notes.keyId) { notes = it.valueAsString }
                    else if (it.tag == Tag.Date.keyId) { dateString = it.valueAsString }

                }
            }

            val setNumber = viewModel.set.set_number

            val resultRecord = ResultRecord(dateString, notes, null, records, setNumber)

            // The outcome arrives later through the closure, which holds a reference to this
            // fragment.
            viewModel.saveRecord(resultRecord, WorkoutResultEditFragmentSubmitFormResultClosure(this))

        }
    }


    private fun setupForm(recycler: RecyclerView) {
        // With no context the form is not built, and formBuilder stays uninitialized.
        context?.let {
            val set = viewModel.set
            formBuilder = form(it, recycler, init = WorkoutResultEditFragmentSetupFormClosure(this, set, it))
        }

    }

    internal fun deleteRecord() {
        // On success the view model is told about the dismissal before the dialog closes. On
        // failure the retry button calls deleteRecord again, as many times as the user retries,
        // and no error dialog appears if the activity is gone.
        viewModel.deleteRecord { result ->

            if(result.isSuccess) {
                viewModel.onDismiss()
                dismiss()
            }
            else {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Delete) {
                    deleteRecord()
                } }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // The layout is set in onStart because the dialog window exists by then; MATCH_PARENT in
        // both directions fills the screen.
        dialog?.window?.setLayout(width, height)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
