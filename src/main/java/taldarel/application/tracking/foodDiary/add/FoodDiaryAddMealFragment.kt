/*
 * Shows a full-screen dialog with a form for adding a food diary meal: a date, a meal type, an
 * optional description and an optional photo. It sends the entry through a view model taken from
 * TrackingCoordinator. onCreate sets the style and view model, onCreateView builds the form into
 * the RecyclerView, and onActivityCreated wires the toolbar and hides the saving overlay. A picked
 * image is turned into a multipart part at once and kept in a field until submit. submitForm
 * validates the form, collects the values by tag and saves; on success it dismisses the dialog,
 * and on failure it offers a retry that runs submitForm again.
 */
package taldarel.application.tracking.foodDiary.add

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.form
import com.thejuki.kformmaster.helper.imageView
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea
import com.thejuki.kformmaster.widget.FormElementPadding
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.SavingOverlay

class FoodDiaryAddMealFragment : DialogFragment() {

    private lateinit var formBuilder: FormBuildHelper

    /**
     * Assigned only in onActivityCreated, and submitForm relies on it being set; the save menu
     * item is wired in that same method.
     */
    lateinit var loadingSpinner: SavingOverlay

    private lateinit var viewModel: FoodDiaryAddMealViewModel

    /**
     * Stays null until an image is read successfully, and each new selection replaces it. It is
     * passed to the save call as is, so a null value means the entry is saved without a photo.
     */
    var photo: MultipartBody.Part? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        // The view model comes from the coordinator rather than being created per fragment, so it
        // may be shared with other users of the coordinator.
        viewModel = TrackingCoordinator.foodDiaryAddMealViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_food_diary_add_meal, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        setupForm(recyclerView)

        // Resizing the window keeps the lower fields visible above the soft keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadingSpinner = requireView().findViewById(R.id.savingOverlay)
        loadingSpinner.visibility = View.INVISIBLE

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            submitForm()
            return@setOnMenuItemClickListener true
        }
    }

    private fun setupForm(recycler: RecyclerView) {

        // If the fragment is not attached, this returns before formBuilder is assigned, so any
        // later validate call would fail on the uninitialized property.
        val context = context ?: return

        formBuilder = form(context, recycler) {

            // Each element is tagged with a Tag ordinal so submitForm can match elements back to
            // fields. Both sides use ordinal, so the numbering follows the enum's declaration
            // order.
            date(Tag.Date.ordinal) {
                title = "Date"
                dateValue = Date()
                // Sets the display format only; for example, a Tuesday in March shows as "Tue 5
                // Mar 24". submitForm reads the raw Date value instead.
                dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
                required = true
                maxLines = 1
                isEnabled = true
            }

            text(Tag.Name.ordinal) {
                title = "Meal Type"
                value = ""
                required = true
                isEnabled = true
                maxLines = 1
            }

            textArea(Tag.Description.ordinal) {
                title = "What did you eat?"
                value = ""
                maxLines = 4
                required = false
                isEnabled = true
            }

            imageView(Tag.Photo.ordinal) {

                required = false
                changeImageLabel = "Select Image"
                imageTransformation = null
                defaultImage = R.drawable.icon_select_photo
                displayImageHeight = 200
                displayImageWidth = 200
                value = ""
                clickable = true
                padding =
                    FormElementPadding(0, 16, 0, 8)
                imagePickerOptions = {
                    maxWidth = 1200
                    maxHeight = 1200
                    maxSize = 3000
                }
                // The callback gets a null file when selection fails, and that case only shows a
                // toast.
                onSelectImage = { file ->

                    if (file != null) {
                        try {
                            // The whole image is read into memory. It is always labelled
                            // image/jpeg and sent under the form field name food_diary_photo.
                            val rawImage: ByteArray = file.inputStream().readBytes()

                            val requestBody =
                                rawImage.toRequestBody("image/jpeg".toMediaType())

                            this@FoodDiaryAddMealFragment.photo = MultipartBody.Part.createFormData("food_diary_photo", file.name, requestBody)

                        } catch (ex: FileNotFoundException) {
                            Toast.makeText(context, "Error: file not found.", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(context, "Error selecting the image.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Marks every element that fails its check with the required-field message, then returns the
     * form's overall validity.
     */
    private fun validate(): Boolean {
        if(!formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }

        return formBuilder.isValidForm
    }

    internal fun submitForm() {

        if (validate()) {

            // These are fallbacks; the loop overwrites each one from its tagged element. The Photo
            // tag has no branch because the photo comes from the photo field.
            var date = serverDateTime(java.util.Date())
            var description = ""
            var mealType = ""

            for (element in formBuilder.elements) {

                when(element.tag) {
                    Tag.Name.ordinal -> {
                        mealType = element.valueAsString
                    }

                    Tag.Description.ordinal -> {
                        description = element.valueAsString
                    }

                    Tag.Date.ordinal -> {
                        // This cast assumes the Date element always holds a java.util.Date; a
                        // required date element is expected to have one after validation.
                        date = serverDateTime(element.value as Date)
                    }
                }
            }

            // The overlay is shown before the save call and is hidden only in the success branch.
            loadingSpinner.visibility = View.VISIBLE

            viewModel.saveFoodDiaryEntry(date, mealType, description, photo) { result ->

                Log.i("fooddiary", result.toString())

                if (result.isSuccess) {
                    loadingSpinner.visibility = View.INVISIBLE

                    this.dismiss()

                } else {
                    // The overlay stays visible while the error dialog is up. A retry revalidates
                    // and resubmits with the current form values and photo. If the activity is
                    // gone, nothing is shown.
                    activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
                        submitForm()
                    } }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, once the dialog window exists, so the dialog fills the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    /**
     * The declaration order fixes each element's ordinal tag.
     */
    enum class Tag {
        Date,
        Name,
        Description,
        Photo
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            FoodDiaryAddMealFragment().apply {
                // An empty arguments bundle is set; nothing is read from it.
                arguments = Bundle()
            }
    }
}
