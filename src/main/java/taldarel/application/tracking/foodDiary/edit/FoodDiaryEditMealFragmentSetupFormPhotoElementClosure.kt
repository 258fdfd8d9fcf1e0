/*
 * Configures the optional photo picker, showing the entry's current photo_url and turning a newly
 * picked image file into the multipart part that submitForm uploads. Picking an image reads the
 * whole file into memory and stores the part on the fragment's photo field. When no image is
 * picked, that field stays null and the existing URL is only displayed.
 */
package taldarel.application.tracking.foodDiary.edit

import com.taldarel.ptd.R
import com.thejuki.kformmaster.model.FormImageElement
import com.thejuki.kformmaster.widget.FormElementPadding
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import android.widget.Toast
import java.io.FileInputStream
import java.io.FileNotFoundException

internal class FoodDiaryEditMealFragmentSetupFormPhotoElementClosure(private val formBlock: FoodDiaryEditMealFragmentSetupFormClosure): (FormImageElement) -> Unit {
    override fun invoke(photo: FormImageElement) {
        photo.required = false
        photo.changeImageLabel = "Select Image"
        photo.defaultImage = R.drawable.icon_select_photo
        // The preview is drawn as a square, 200 by 200, whatever the shape of the source image.
        val displayDim = 200
        photo.displayImageHeight = displayDim
        photo.displayImageWidth = displayDim
        photo.imageTransformation = null
        photo.value = formBlock.fragment.viewModel.entry.photo_url

        photo.isClickable = true
        photo.padding = FormElementPadding(0, 16, 0, 8)

        // Send the image data when selected
        photo.setImagePickerOptions { options ->
            options.maxWidth = 1200
            // These limits are passed to the picker before selection, so the file that
            // onSelectImage receives already follows them.
            options.maxHeight = 1200
            options.setMaxSize(3000)
        }

        // This runs on each selection, and a later pick replaces the part stored on the fragment.
        photo.onSelectImage = { image ->
            if (image != null) {
                try {
                    val fileInputStream = FileInputStream(image)
                    // The bytes are labeled image/jpeg whatever the file's real format.
                    val requestBody = fileInputStream.readBytes().toRequestBody("image/jpeg".toMediaType())

                    // The part is sent under the form field name "food_diary_photo" and keeps the
                    // picked file's name.
                    formBlock.fragment.photo =
                        MultipartBody.Part.createFormData("food_diary_photo", image.name, requestBody)

                } catch (e: FileNotFoundException) {
                    // If the file cannot be opened, the fragment's photo field keeps its previous
                    // value, which may be null.
                    Toast.makeText(formBlock.context, "Error: file not found.", Toast.LENGTH_LONG).show()
                }
            } else {
                // A null image is reported with a toast and leaves any earlier selection in place.
                Toast.makeText(formBlock.context, "Error selecting the image.", Toast.LENGTH_LONG).show()
            }
        }
    }

}
