/*
 * Shows a full-screen dialog form for recording a progress photo with a date, an optional caption
 * and a picked image, then uploads it through the view model. onCreateView builds the form,
 * onActivityCreated wires the toolbar's back and save actions, and onStart sizes the window.
 * Picking an image reads the file into a multipart part held in photo. submitForm validates the
 * form, collects the date and caption by element tag, and passes them with the photo to
 * saveProgressPhoto, showing the loading overlay until the callback arrives.
 */
package taldarel.application.tracking.progressPhotos.add

import android.os.Bundle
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
import com.thejuki.kformmaster.widget.FormElementPadding
import java.io.FileInputStream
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
import taldarel.shared.ui.LoadingOverlay

class ProgressPhotoAddFragment : DialogFragment() {

    /**
     * Each entry's ordinal is used as a form element tag, both when building the form and when
     * reading it back in submitForm, so lookup stays consistent if entries are reordered.
     */
    private enum class Tag {
        Date, Caption, Photo
    }

    private lateinit var viewModel: ProgressPhotoAddViewModel
    private lateinit var formBuilder: FormBuildHelper
    /**
     * Set only by onSelectImage after a file is read; a later failed or cancelled pick keeps any
     * earlier part.
     */
    var photo: MultipartBody.Part? = null
    /**
     * Assigned in onActivityCreated, and submitForm reads it, so it must have run before the save
     * action fires.
     */
    lateinit var loadingSpinner: LoadingOverlay


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // The view model comes from TrackingCoordinator rather than being created here.
        this.viewModel = TrackingCoordinator.progressPhotoAddViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_progress_photo_add, container, false)

        val recycler: RecyclerView = rootView.findViewById(R.id.recyclerView)
        setupForm(recycler)
        // The window resizes for the soft keyboard so the form's fields stay reachable.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingSpinner = requireView().findViewById(R.id.loadingOverlay)
        // Hidden at start; submitForm shows it only while an upload is pending.
        loadingSpinner.visibility = View.INVISIBLE

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)

        // Every menu item click submits, and returning true marks the click as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            submitForm()
            true
        }
    }

    private fun setupForm(recycler: RecyclerView) {
        // With no context, the form is not built and formBuilder stays unset.
        val context = this.context ?: return

        this.formBuilder = form(context, recycler) {

            date(Tag.Date.ordinal) {
                title = "Date"
                // Defaults to the current moment; submitForm converts the chosen Date with
                // serverDateTime, and this pattern only affects display.
                dateValue = Date()
                dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
                isRequired = true
                maxLines = 1
                isEnabled = true
            }

            text(Tag.Caption.ordinal) {
                title = "Caption"
                value = ""
                isRequired = false
                isEnabled = true
                maxLines = 1
            }

            imageView(Tag.Photo.ordinal) {
                isRequired = false
                changeImageLabel = "Select Image"
                defaultImage = R.drawable.icon_select_photo
                displayImageHeight = 200
                displayImageWidth = 200
                value = ""
                imageTransformation = null
                isClickable = true
                padding = FormElementPadding(0, 16, 0, 8)

                // Size limits passed to the image picker for the chosen image.
                imagePickerOptions = {
                    it.maxWidth = 1200
                    it.maxHeight = 1200
                    it.maxSize = 3000
                }

                onSelectImage = { file ->
                    if (file != null) {
                        try {
                            val inputStream = FileInputStream(file)
                            // The whole file is read into memory and always labelled image/jpeg,
                            // whatever its actual format.
                            val requestBody = inputStream.readBytes().toRequestBody("image/jpeg".toMediaType())

                            // "progress_photo" is the multipart field name sent with the upload,
                            // and the file's own name is used as its filename.
                            this@ProgressPhotoAddFragment.photo =
                                MultipartBody.Part.createFormData("progress_photo", file.name, requestBody)

                        } catch (e: FileNotFoundException) {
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
     * Flags every invalid element with the same message, then returns the form's overall validity.
     */
    private fun validate(): Boolean {
        if (!formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }

        return formBuilder.isValidForm
    }

    private fun submitForm() {
        if (!validate()) {
            return
        }

        var caption = ""
        // Current time is used only if no element carries the Date tag.
        var date = Date().serverDateTime()

        for (element in formBuilder.elements) {
            if (element.tag == Tag.Caption.ordinal) {
                caption = element.valueAsString
            } else if (element.tag == Tag.Date.ordinal) {
                // The cast relies on the Date element holding a Date, as set up in setupForm.
                date = (element.value as Date).serverDateTime()
            }
        }

        // A local copy allows a smart cast on the mutable property; with no photo picked,
        // submitting does nothing and shows no message.
        val photo = photo
        if (photo != null) {
            loadingSpinner.visibility = View.VISIBLE
            viewModel.saveProgressPhoto(photo, caption, date) {
                if (it.isSuccess) {
                    loadingSpinner.visibility = View.INVISIBLE
                    dismiss()
                } else {
                    loadingSpinner.visibility = View.INVISIBLE
                    // Retry calls submitForm again, which re-reads the form's current values.
                    activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) { submitForm() } }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Skips window setup when the fragment is not shown as a dialog.
        if (dialog == null) {
            return
        }
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ProgressPhotoAddFragment {
            // Arguments are set to an empty Bundle; nothing reads them here.
            return ProgressPhotoAddFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
