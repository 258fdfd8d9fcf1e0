// A small stand-in for KFormMaster's FormImageElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.thejuki.kformmaster.helper.ImagePickerOptions
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * An image: shows the picture at [value] (an http or file url), or [defaultImage] while there is none, with
 * [changeImageLabel] under it. A tap offers the camera or the gallery; the picked picture is scaled down and
 * compressed as the [imagePickerOptions] say, written to a file, shown, and handed to [onSelectImage]
 * (null when it could not be read).
 */
class FormImageElement(tag: Int = -1) : BaseFormElement<String>(tag) {

    var changeImageLabel: String? = null

    /** Drawable shown while there is no picture. */
    var defaultImage: Int? = null

    /** Size of the shown picture in dp. */
    var displayImageHeight: Int? = null
    var displayImageWidth: Int? = null

    /** Kept as set; pictures are shown untransformed. */
    var imageTransformation: Any? = null

    var imagePickerOptions: (ImagePickerOptions.(ImagePickerOptions) -> Unit)? = null

    @JvmName("setImagePickerOptionsFn")
    fun setImagePickerOptions(imagePickerOptions: ImagePickerOptions.(ImagePickerOptions) -> Unit) {
        this.imagePickerOptions = imagePickerOptions
    }

    var onSelectImage: ((File?) -> Unit)? = null

    private var imageView: ImageView? = null

    override fun createEditView(context: Context): View {
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val width = displayImageWidth?.let { (it * density).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = displayImageHeight?.let { (it * density).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        layout.addView(image, LinearLayout.LayoutParams(width, height))
        val label = TextView(context)
        label.text = changeImageLabel
        label.visibility = if (changeImageLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        layout.addView(label)
        imageView = image
        return layout
    }

    override fun displayValue() {
        val image = imageView ?: return
        val url = value
        if (url != null && (url.startsWith("http") || url.startsWith("file:"))) {
            Glide.with(image).load(url).into(image)
        } else {
            defaultImage?.let { image.setImageResource(it) }
        }
    }

    override fun onRowClick(context: Context) {
        super.onRowClick(context)
        if (!clickable) return
        AlertDialog.Builder(context)
            .setTitle(changeImageLabel)
            .setItems(arrayOf<CharSequence>("Camera", "Gallery")) { _, which ->
                if (which == 0) takePhoto(context) else pickFromGallery(context)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun takePhoto(context: Context) {
        val activity = componentActivity(context) ?: return
        lateinit var launcher: ActivityResultLauncher<Void?>
        launcher = activity.activityResultRegistry.register("kformmaster_camera_$tag", ActivityResultContracts.TakePicturePreview()) { bitmap ->
            launcher.unregister()
            if (bitmap != null) deliver(context, bitmap)
        }
        launcher.launch(null)
    }

    private fun pickFromGallery(context: Context) {
        val activity = componentActivity(context) ?: return
        lateinit var launcher: ActivityResultLauncher<String>
        launcher = activity.activityResultRegistry.register("kformmaster_gallery_$tag", ActivityResultContracts.GetContent()) { uri ->
            launcher.unregister()
            if (uri != null) deliver(context, decode(context, uri))
        }
        launcher.launch("image/*")
    }

    private fun decode(context: Context, uri: Uri): Bitmap? =
        try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }

    /** Scales and compresses the picture, writes it to a file, shows it and hands the file to onSelectImage. */
    private fun deliver(context: Context, picture: Bitmap?) {
        if (picture == null) {
            onSelectImage?.invoke(null)
            return
        }
        val options = ImagePickerOptions()
        imagePickerOptions?.invoke(options, options)

        var bitmap: Bitmap = picture
        val widthScale = if (options.maxWidth > 0) options.maxWidth.toFloat() / bitmap.width else 1f
        val heightScale = if (options.maxHeight > 0) options.maxHeight.toFloat() / bitmap.height else 1f
        val scale = minOf(widthScale, heightScale)
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        }

        var quality = 95
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (options.maxSize > 0 && bytes.size > options.maxSize * 1024 && quality > 0)

        val file = File(context.cacheDir, "kformmaster_image_${System.currentTimeMillis()}.jpg")
        try {
            file.writeBytes(bytes)
        } catch (e: Exception) {
            onSelectImage?.invoke(null)
            return
        }
        value = Uri.fromFile(file).toString()
        onSelectImage?.invoke(file)
    }

    private fun componentActivity(context: Context): ComponentActivity? {
        var current: Context? = context
        while (current != null && current !is Activity) {
            current = (current as? ContextWrapper)?.baseContext
        }
        return current as? ComponentActivity
    }
}
