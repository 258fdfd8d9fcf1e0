/*
 * Shows one food diary meal as a full-screen dialog form and saves or deletes it through a view
 * model taken from TrackingCoordinator. onCreate gets the view model before onCreateView builds
 * the form, and the element closures read viewModel.entry to fill each field. The toolbar save
 * action runs submitForm, which validates the form, collects field values by tag and passes them,
 * with any chosen photo, to saveFoodDiaryEntry. The photo is not read from the form values; the
 * photo element's selection callback writes it to the photo field.
 */
package taldarel.application.tracking.foodDiary.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.form
import okhttp3.MultipartBody
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.SavingOverlay
import java.util.Date

class FoodDiaryEditMealFragment : DialogFragment() {

    internal lateinit var viewModel: FoodDiaryEditMealViewModel
    lateinit private var formBuilder: FormBuildHelper
    lateinit var loadingSpinner: SavingOverlay
    /**
     * Stays null until an image is picked, and submitForm passes it as it is, so a save without a
     * new image sends null.
     */
    var photo: MultipartBody.Part? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // This must be set before onCreateView, because the form closures read viewModel.entry
        // while the form is built.
        viewModel = TrackingCoordinator.foodDiaryEditMealViewModel

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_food_diary_edit_meal, container, false)
        var recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        setupForm(recyclerView)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so requireView() returns the inflated layout; the overlay
        // stays hidden until a save or delete starts.
        loadingSpinner = requireView().findViewById(R.id.savingOverlay)

        loadingSpinner.visibility = View.INVISIBLE

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)
        // Every toolbar menu item triggers a submit and reports the click as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener{
            submitForm()
            true
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = FoodDiaryEditMealFragment().apply {
            arguments = Bundle()
        }
    }

    // MARK:- Form Setup

    enum class Tag {
        /**
         * submitForm matches element tags against these ordinals, so the Name element must carry
         * tag 1 and the Description element tag 2.
         */
        Date, Name, Description, Photo, Delete
    }

    private fun setupForm(recycler: RecyclerView) {
        context?.let {
            formBuilder = form(context = it, recyclerView = recycler, init = FoodDiaryEditMealFragmentSetupFormClosure(this, it))
        }
    }

    /**
     * Each invalid element gets the required-field error only when the whole form fails, and then
     * isValidForm is read again as the result.
     */
    private fun validate(): Boolean {
        if (!formBuilder.isValidForm) {
            for(element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }
        return formBuilder.isValidForm
    }

    internal fun submitForm() {
        if (validate()) {
            // The current time and empty strings are the defaults, and they are kept when no
            // element has the matching tag.
            var datestring = serverDateTime(Date())
            var mealName = ""
            var description = ""

            for (element in formBuilder.elements) {
                var tag = element.tag
                if (tag == Tag.Name.ordinal) {
                    mealName = element.valueAsString
                } else if (tag == Tag.Description.ordinal) {
                    description = element.valueAsString
                } else if (tag == Tag.Date.ordinal) {
                    datestring = serverDateTime(element.value as Date)
                }
            }

            // The overlay is shown before the save call, and the result closure gets this fragment
            // so it can respond to the outcome.
            loadingSpinner.visibility = View.VISIBLE
            viewModel.saveFoodDiaryEntry(datestring, mealName, description, photo, FoodDiaryEditMealFragmentSubmitFormResultClosure(this))
        }
    }

    internal fun deleteEntry() {
        loadingSpinner.visibility = View.VISIBLE
        // On success the overlay is hidden and the dialog closes; on failure the error dialog's
        // retry action calls deleteEntry again.
        viewModel.deleteFoodDiaryEntry { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                dismiss()
            } else {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Delete) {
                    deleteEntry()
                } }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // set the dialog size
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // Size and animation are set in onStart, once the dialog window exists, so that it fills
        // the screen.
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
