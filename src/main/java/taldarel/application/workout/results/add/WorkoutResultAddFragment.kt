/*
 * Shows a full-screen dialog where the user records one workout result: a date, notes and one
 * field per result column, built as a form inside a RecyclerView. onCreate fetches the view model,
 * onCreateView binds it and builds the form, and onActivityCreated wires the toolbar's back and
 * save actions. Saving validates the form, folds its elements into a ResultRecord by tag and
 * passes it to the view model's saveRecord along with a closure holding this fragment.
 */
package taldarel.application.workout.results.add

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutResultAddBinding
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.form
import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.ResultRecord
import taldarel.model.ResultSetRecord
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.showKeyboard
import java.util.Date

class WorkoutResultAddFragment : DialogFragment() {
    private lateinit var binding: FragmentWorkoutResultAddBinding
    /**
     * Obtained from WorkoutCoordinator in onCreate; the data binding and submitForm both read it.
     */
    internal lateinit var viewModel: WorkoutResultAddViewModel
    /**
     * Assigned only in setupForm, and only when a context is present; validate, submitForm and the
     * delayed keyboard call all read it, so it must be set before they run.
     */
    internal lateinit var formBuilder: FormBuildHelper

    companion object {
        @JvmStatic
        fun newInstance() = WorkoutResultAddFragment().apply {
            // Starts with an empty arguments bundle, so no values are passed in.
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is already in place when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        viewModel = WorkoutCoordinator.getWorkoutResultAddViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // DataBinding:
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_workout_result_add, container, false)
        binding.viewModel = viewModel
        // Lets the layout's bound views follow LiveData changes while this fragment is alive.
        binding.lifecycleOwner = this

        val root = binding.root
        val recycler = root.findViewById<RecyclerView>(R.id.recyclerView)

        setupForm(recycler)

        // Resize mode shrinks the dialog above the soft keyboard, so the lower form rows stay
        // reachable.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view is non-null here because onCreateView returns the bound root.
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)
        // The save item from the save_action menu triggers submitForm; returning true marks the
        // click as handled.
        view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener {
            submitForm()
            return@OnMenuItemClickListener true
        })

        // Waits 500 ms, then opens the keyboard on the edit view of the element at index
        // viewModel.field + 1; if that element has no edit view, no keyboard is shown.
        Handler(Looper.getMainLooper()).postDelayed ({
            formBuilder.getElementAtIndex(viewModel.field + 1).editView?.let {
                showKeyboard(it)
            }
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, when the dialog's window exists, to stretch the dialog over
        // the whole screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide);
    }

    /**
     * Marks every invalid element with a required-field error, then reads isValidForm again for
     * the result, so a valid form is left untouched.
     */
    private fun validate(): Boolean {
        if (!formBuilder.isValidForm) {
            formBuilder.elements.filter { it.isValid.not() }.forEach { it.error = "This field is required." }
        }
        return formBuilder.isValidForm
    }

    internal fun submitForm() {
        if (validate()) {
            // These defaults stay in effect if no element carries the Date or Notes tag.
            var date = serverDateTime(Date())
            var notes = ""

            val resultSets = mutableListOf<ResultSetRecord>()
            // Sorts each element by its tag: the two fixed tags fill date and notes, and any other
            // tag becomes a result set keyed by the tag's text. For tags -2, -3 and 7, date and
            // notes come from the first two, and one ResultSetRecord is made for column "7".
            formBuilder.elements.forEach {
                when (it.tag) {
                    Tag.Date.keyId -> {
                        date = it.valueAsString
                    }
                    Tag.Notes.keyId -> {
                        notes = it.valueAsString
                    }
                    else -> {
                        val resultSet = ResultSetRecord(
                                null,
                                it.tag.toString(),
                                it.valueAsString,
                                null
                        )
                        resultSets.add(resultSet)
                    }
                }
            }

            val record = ResultRecord(
                    date,
                    notes,
                    null,
                    resultSets,
                    null
            )

            // The save outcome is handled by the closure, which keeps a reference to this
            // fragment.
            viewModel.saveRecord(record, WorkoutResultAddFragmentSubmitFormResultClosure(this))
        }
    }

    private fun setupForm(recycler: RecyclerView) {
        context?.let { ctx ->
            val record = viewModel.model.lastResult.value
            // The last saved result and the context are handed to the form closure that builds the
            // elements.
            this.formBuilder = form(ctx, recycler, init = WorkoutResultAddFragmentSetupFormClosure(this, record, ctx))
        }
    }

    // Form tags of the fixed fields, apart from the columns' tags (their ids)
    internal enum class Tag(val keyId: Int) {
        Date(-2),
        Notes(-3)
    }
}
