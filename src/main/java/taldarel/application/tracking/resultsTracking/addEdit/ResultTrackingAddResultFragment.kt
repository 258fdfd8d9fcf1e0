/*
 * A full-screen dialog collects one new result entry through a kformmaster form and hands it to
 * the view model. onCreate sets the style and takes the view model from TrackingCoordinator.
 * onCreateView binds the layout and builds the form into its recycler view. onActivityCreated
 * wires the toolbar's close and save actions and sets the view model's saveComplete callback. On
 * save, submitForm checks the form, sorts its elements by tag into the date, the notes and the
 * column values, and passes one ResultRecord to viewModel.saveRecord.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentResultTrackingAddResultBinding
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.form
import java.util.Date
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.ResultRecord
import taldarel.model.ResultSetRecord
import taldarel.shared.helpers.serverDateTime

// the views of fragment_result_tracking_add_result the fragment reaches
private val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
private val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)

class ResultTrackingAddResultFragment : DialogFragment() {

  // Assigned in onCreate, so it is set before onCreateView hands it to the binding.
  internal lateinit var viewModel: ResultTrackingAddResultViewModel
  private lateinit var binding: FragmentResultTrackingAddResultBinding
  // Assigned in setupForm; validate and submitForm both read it.
  private lateinit var formBuilder: FormBuildHelper

  // Form tags of the fixed fields, apart from the columns' tags (their ids)
  enum class Tag(val keyId: Int) {
    Date(-2), Notes(-3)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style has to be set here, before the dialog is created, or it has no effect.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    viewModel = TrackingCoordinator.resultsTrackingAddResultViewModel
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result_tracking_add_result, container, false)

    binding.viewModel = viewModel
    // With a lifecycle owner set, any LiveData the layout binds to is observed and updates the
    // views.
    binding.lifecycleOwner = this

    setupForm(binding.root.recyclerView)

    // The window resizes when the keyboard opens, so the lower form fields stay reachable.
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    requireView().toolbar.setNavigationOnClickListener{
      dismiss()
    }
    requireView().toolbar.inflateMenu(R.menu.save_action)
    // Returning true marks the click as handled; any item in the menu triggers submitForm.
    requireView().toolbar.setOnMenuItemClickListener {
      submitForm()
      true
    }

    // Once a save finishes, the view model's onDismiss runs before the dialog closes.
    viewModel.saveComplete = { viewModel.onDismiss(); dismiss() }
  }

  // Gives every invalid element an error message, then returns the form's overall validity.
  private fun validate(): Boolean {
    if (!formBuilder.isValidForm) {
      // highlight the invalid elements
      formBuilder.elements
          .filterNot { it.isValid }
          .forEach { it.error = "This field is required." }
    }

    return formBuilder.isValidForm
  }

  fun submitForm() {
    if (validate()) {
      // values of the result columns
      val resultRecords = mutableListOf<ResultSetRecord>()
      // defaults, replaced by the values entered in the form
      var date = serverDateTime(Date())
      var notes = ""

      // extract the tagged values in the form of list
      formBuilder.elements.forEach {
        // For example, an element tagged 5 holding "12" becomes ResultSetRecord(null, "5", "12",
        // null), while tag -2 replaces the default date.
        when (it.tag) {
          Tag.Date.keyId -> date = it.valueAsString
          Tag.Notes.keyId -> notes = it.valueAsString
          else -> resultRecords.add(ResultSetRecord(null, it.tag.toString(), it.valueAsString, null))
        }
      }

      val resultRecord = ResultRecord(date, notes, null, resultRecords, null)

      viewModel.saveRecord(resultRecord, ResultTrackingAddResultFragmentSubmitFormResultClosure(this))
    }
  }

  private fun setupForm(recycler: RecyclerView) {
    // The form is built only when the fragment has a context.
    context?.let {
      formBuilder = form(
        it,
        recycler,
        init = ResultTrackingAddResultFragmentSetupFormClosure(this, it)
      )
    }
  }

  override fun onStart() {
    super.onStart()

    // The dialog's window exists by onStart, so it is stretched here to fill the screen.
    dialog?.window?.setLayout(
      WindowManager.LayoutParams.MATCH_PARENT,
      WindowManager.LayoutParams.MATCH_PARENT
    )
    dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
  }

  companion object {

    @JvmStatic
    fun newInstance() =
      ResultTrackingAddResultFragment().apply {
        arguments = Bundle().apply {
        }
      }
  }
}
