/*
 * Shows a full-screen settings dialog that loads the stored profile picture, event-scheduling flag
 * and alert time into its views, and writes the user's changes back through UserPreferences.
 * Tapping the picture or the edit label opens a chooser. The chooser checks camera or storage
 * permission through EasyPermissions, then starts either the camera or a content picker.
 * onActivityResult turns the returned image into a multipart JPEG upload on the shared view model.
 * When an upload succeeds, the new URL is stored on the current user, the picture is reloaded and
 * didUpdateProfileImage is called. Alert time picking starts from
 * SettingsMenuFragmentSelectAlertTimeClosure, built with this fragment.
 */
package taldarel.application.settings.menu

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import taldarel.coordinators.DashboardCoordinator
import taldarel.model.AlertTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.store.UserPreferences

import pub.devrel.easypermissions.EasyPermissions

import com.taldarel.ptd.R

/**
 * A simple [DialogFragment] subclass.
 * Use the [SettingsMenuFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingsMenuFragment : DialogFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell a
     * picked file from a camera capture, separate from the permission codes 201 and 203.
     */
    private val SELECT_FILE = 100
    private val REQUEST_PHOTO = 101

    /**
     * Assigned in onActivityCreated; reading it or the views below earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var prefs: UserPreferences

    internal lateinit var profileImage: ImageView
    internal lateinit var scheduleSwitch: Switch
    internal lateinit var selectedAlert: TextView
    private lateinit var alertContainer: LinearLayout

    /**
     * Invoked after every successful upload; if the host never assigns it, that invocation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var didUpdateProfileImage: () -> Unit

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SettingsMenuFragment.
         */
        @JvmStatic
        fun newInstance() =
            SettingsMenuFragment().apply {
                arguments = Bundle()
            }
    }

    internal lateinit var viewModel: SettingsMenuViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_menu, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.AppTheme_FullScreenDialog
        )
        // The view model comes from DashboardCoordinator's shared property, so logout and uploads
        // go to whatever that property holds at creation time.
        viewModel = DashboardCoordinator.settingsViewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        this.prefs = UserPreferences()

        // Views are looked up here because requireView only succeeds once onCreateView has
        // returned the inflated layout.
        this.profileImage = this.requireView().findViewById(R.id.profile_image)
        this.scheduleSwitch = this.requireView().findViewById(R.id.schedule_switch)
        this.selectedAlert = this.requireView().findViewById(R.id.alert_selected)
        this.alertContainer = this.requireView().findViewById(R.id.alert_container)

        Glide.with(profileImage)
            .load(this.prefs.getCurrentUser()?.profile_image)
            .apply(RequestOptions.circleCropTransform())
            .into(this.profileImage)

        // Set before the listener is attached further down, so restoring the saved value does not
        // write it straight back to prefs.
        this.scheduleSwitch.isChecked = this.prefs.scheduleEvents

        // The stored value is an AlertTime id, the same dialog row index that
        // SettingsMenuFragmentAlertTimeSelectedClosure saves.
        this.selectedAlert.text =
            AlertTime.alertTimeForId(
                this.prefs.scheduleEventTime
            ).label

        this.requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
        // Menu item clicks are consumed by returning true, with no action taken.
        this.requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { true }
        this.profileImage.setOnClickListener {
            chooseMediaDialog()
        }

        this.requireView().findViewById<TextView>(R.id.edit_profile).setOnClickListener {
            this.chooseMediaDialog()
        }

        // Reads the switch itself rather than the lambda's argument; both hold the new checked
        // state.
        this.scheduleSwitch.setOnCheckedChangeListener { _, _ ->
            this.prefs.scheduleEvents = scheduleSwitch.isChecked
        }

        this.requireView().findViewById<Button>(R.id.log_out_btn).setOnClickListener {
            this.viewModel.didSelectLogout()
        }

        this.alertContainer.setOnClickListener(
            SettingsMenuFragmentSelectAlertTimeClosure(
                this
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker and camera results fall through and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                (data?.data)?.let {

                    // The whole picked content is read into memory and labelled image/jpeg,
                    // whatever format the picker returned.
                    this.activity!!.contentResolver.openInputStream(it)?.let {
                        val imagePart: RequestBody =
                            (it.readBytes()).toRequestBody("image/jpeg".toMediaType());

                        val descriptionPart: RequestBody =
                            "image".toRequestBody("text/plain".toMediaType());

                        // The server receives form field "user_image" with file name
                        // user_image.jpg; descriptionPart carries the plain text "image".
                        val fileToUpload: MultipartBody.Part =
                            MultipartBody.Part.createFormData("user_image", "user_image.jpg", imagePart)

                        viewModel.uploadProfileImage(fileToUpload, descriptionPart) { result ->
                            val imageUrl = result.getOrElse { activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) }; return@uploadProfileImage }
                            val currentUser = this.prefs.getCurrentUser()
                            // With no current user the safe-call skips the assignment and null is
                            // written back to currentUser.
                            currentUser?.profile_image = imageUrl
                            this.prefs.currentUser = currentUser

                            Glide.with(profileImage)
                                .load(this.prefs.getCurrentUser()?.profile_image)
                                .apply(RequestOptions.circleCropTransform())
                                .into(this.profileImage)

                            this.didUpdateProfileImage.invoke()
                        }
                    }
                }

            } else if (requestCode == REQUEST_PHOTO) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap
                // under the "data" extra; if it is missing or not a Bitmap, the result is ignored.
                val thumbnail: Bitmap = data?.extras?.get("data") as? Bitmap ?: return
                val bytes = ByteArrayOutputStream()
                // Re-encoded as JPEG at quality 90 into memory, so the upload body is built from
                // bytes, not a file.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                val byteArray = bytes.toByteArray()

                val imagePart: RequestBody =
                   (byteArray).toRequestBody("image/jpeg".toMediaType());

                val descriptionPart: RequestBody =
                    "image".toRequestBody("text/plain".toMediaType());

                val fileToUpload: MultipartBody.Part =
                    MultipartBody.Part.createFormData("user_image", "user_image.jpg", imagePart)

                viewModel.uploadProfileImage(fileToUpload, descriptionPart) { result ->
                    val imageUrl = result.getOrElse { activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) }; return@uploadProfileImage }
                    val currentUser = this.prefs.getCurrentUser()
                    currentUser?.profile_image = imageUrl
                    this.prefs.currentUser = currentUser

                    Glide.with(profileImage)
                        .load(this.prefs.getCurrentUser()?.profile_image)
                        .apply(RequestOptions.circleCropTransform())
                        .into(this.profileImage)

                    this.didUpdateProfileImage.invoke()
                }
                // The bitmap can be recycled before the upload completes because the request holds
                // only the compressed byte array.
                thumbnail.recycle()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions uses the result to call back onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 201 and 203 match the storage and camera requests issued in chooseMediaDialog; a grant
        // resumes the action the user picked.
        if (requestCode == 201) {
            this.showMediaLibrary()
        } else if (requestCode == 203) {
            this.showPhotoCamera()
        }
    }

    /**
     * On denial, neither the camera nor the library is opened.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    private fun chooseMediaDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this.context)
        builder.setTitle("Edit Profile Image")

        // Row order matters: the click handler treats index 0 as camera and index 1 as library.
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Library")
        builder.setItems(
            options
        ) { _, index ->
            if (index == 0) {
                if (EasyPermissions.hasPermissions(
                        this.context!!,
                        Manifest.permission.CAMERA
                    )
                ) {
                    // Have permission, do the thing!
                    this.showPhotoCamera();
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions(
                        this,
                        "Lorem ipsum dolor",
                        203,
                        Manifest.permission.CAMERA
                    );
                }
            } else if (index == 1) {
                if (EasyPermissions.hasPermissions(
                        this.context!!,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // Have permission, do the thing!
                    this.showMediaLibrary();
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions(
                        this,
                        "Lorem ipsum dolor",
                        201,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    );
                }
            }
        }
        builder.setCancelable(true)
        // The neutral button does nothing extra; AlertDialog dismisses itself when any of its
        // buttons is clicked.
        builder.setNeutralButton("Cancel", { dialogInterface: DialogInterface, i: Int ->

        })
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    private fun showPhotoCamera() {
        this.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            REQUEST_PHOTO
        );
    }

    private fun showMediaLibrary() {
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT);
        intent.type = "*/*";
        val mimeTypes = arrayOf("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        this.startActivityForResult(intent, SELECT_FILE);
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; this stretches it to fill
        // the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
