/*
 * Shows a full-screen dialog that edits one result record of a set. The form is built over the
 * layout's recycler by a setup closure, and the toolbar's save action validates it and collects
 * column values, notes and date into a ResultRecord for the view model. The view model is taken
 * from TrackingCoordinator in onCreate, before onCreateView binds it and builds the form.
 * onActivityCreated then wires the toolbar and the saveComplete callback that closes the dialog.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentResultTrackingEditResultBinding
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.form
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.ResultRecord
import taldarel.model.ResultSetRecord
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

import java.util.Date

class ResultTrackingEditResultFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ResultTrackingEditResultFragment().apply { arguments = Bundle() }
    }

    // Form tags of the fixed fields, apart from the columns' tags (their ids)
    enum class Tag(val keyId: Int) {
        Date(-2),
        Notes(-3),
        Delete(-4),
    }


    internal lateinit var viewModel: ResultTrackingEditResultViewModel

    private lateinit var binding: FragmentResultTrackingEditResultBinding
    private lateinit var formBuilder: FormBuildHelper


    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        // Must be assigned here, because onCreateView binds it and setupForm reads its set.
        viewModel = TrackingCoordinator.resultTrackingEditResultViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result_tracking_edit_result, container, false)

        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // The form is built into the recycler from this layout, not into a view created here.
        val recycler: RecyclerView = binding.root.findViewById(R.id.recyclerView)!!
        setupForm(recycler)

        // Resizing for the soft keyboard keeps lower form fields reachable while typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Set up menu items for toolbar
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            submitForm()
            true
        }

        // Set after the view exists, so a finished save runs the view model's onDismiss before
        // closing this dialog.
        viewModel.saveComplete = {
            viewModel.onDismiss()
            dismiss()
        }
    }







    // Validate Form

    private fun validate(): Boolean {
        // Marks every invalid element with a message so the user sees which fields failed, then
        // reports the form's validity.
        if (!formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) element.error = "This field is required."
            }
        }
        return formBuilder.isValidForm
    }

    internal fun submitForm() {
        if (!validate()) return

        // Create result records
        val values = arrayListOf<ResultSetRecord>()
        // Defaults to the current time in server format, replaced when a Date element is present.
        var date = Date().serverDateTime()
        var notes = ""
        for (element in formBuilder.elements) {
            // Each column element becomes one ResultSetRecord named by its tag, e.g. tag 7 gives
            // name "7".
            if (element.tag != Tag.Date.keyId && element.tag != Tag.Notes.keyId && element.tag != Tag.Delete.keyId) {
                val name = element.tag.toString()
                val value = element.valueAsString
                values.add(ResultSetRecord(null, name, value, null))
            } else if (element.tag == Tag.Notes.keyId) {
                notes = element.valueAsString
            } else if (element.tag == Tag.Date.keyId) {
                date = element.valueAsString
            }
        }

        // Links the new record to the set being edited.
        val setNumber = viewModel.set.set_number
        val record = ResultRecord(date, notes, null, values, setNumber)


        // The closure holds this fragment so it can act on the outcome of the save.
        viewModel.saveRecord(record, ResultTrackingEditResultFragmentSubmitFormResultClosure(this))
    }


    // Controls

    private fun setupForm(recycler: RecyclerView) {
        context?.let {
            val set = this.viewModel.set
            // The init closure gets the fragment, the set and the context to add one element per
            // column plus the fixed fields.
            this.formBuilder = form(it, recycler, init = ResultTrackingEditResultFragmentSetupFormClosure(this, set, it))
        }
    }

    internal fun deleteRecord() {
        viewModel.deleteRecord {
            // On failure an error dialog is shown, and its retry action runs this whole delete
            // again.
            activity?.let { ErrorDialog.displayError(it, ErrorType.Delete) { deleteRecord() } }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, when the dialog's window exists, to fill the screen.
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

}
