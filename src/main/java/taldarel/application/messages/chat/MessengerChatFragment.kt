/*
 * Shows one chat channel as a scrolling message list and sends text, photos and videos to it
 * through the view model shared by the dashboard coordinator. The view model is fetched in
 * onCreate and bound to the layout in onCreateView. onActivityCreated then builds the view holders
 * and adapter, installs the callbacks the view model uses for new and changed messages, and
 * requests the channel history. Media goes through a chooser dialog, a permission check, an
 * outside camera or picker activity, and back into onActivityResult, where the bytes are wrapped
 * as a multipart part and passed to postMediaMessage. The only state carried between launching the
 * camera and reading its result is the photo file path, so it is kept in the saved instance state.
 */
package taldarel.application.messages.chat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentMessengerChatBinding
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import taldarel.coordinators.DashboardCoordinator
import taldarel.model.ChatContentChecker
import taldarel.model.ChatImageLoader
import taldarel.model.Message
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.store.UserPreferences

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the permission callbacks so EasyPermissions can report a grant back with the request
 * code that started it.
 */
class MessengerChatFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    private lateinit var binding: FragmentMessengerChatBinding
    /**
     * Activity request codes that tell onActivityResult which launcher returned; they are separate
     * from the permission request codes 201 to 203 used in chooseMediaDialog.
     */
    private val SELECT_FILE = 100
    private val REQUEST_PHOTO = 101
    private val REQUEST_VIDEO = 102
    /**
     * Set by createImageFile just before the camera starts and read in the REQUEST_PHOTO branch;
     * it stays null until a photo file has been created.
     */
    private var imgFilePath: String? = null
    internal lateinit var prefs: UserPreferences
    internal lateinit var viewModel: MessengerChatViewModel
    internal lateinit var adapter: MessagesListAdapter<Message>
    private lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var chatList: MessagesList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared through the coordinator rather than created here, and it must
        // be set before onCreateView binds it to the layout.
        viewModel = DashboardCoordinator.messengerChatViewModel
        // Restores the pending photo path in case the fragment was recreated while the camera app
        // was in front.
        imgFilePath = savedInstanceState?.getString("imgFilePath")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imgFilePath", imgFilePath)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping happens in onDestroy rather than when the view is destroyed, so the view model
        // keeps running while only the view is rebuilt.
        viewModel.stop()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_messenger_chat,
            container,
            false
        )
        binding.viewModel = viewModel
        // With a lifecycle owner set, observable values bound in the layout update only while this
        // fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Load preferences
        prefs = UserPreferences()

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.channel.name
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()
        // Without this call the fragment is not offered menu items, so the home arrow would never
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true)

        // Configure holders
        val holders = MessageHolders()
        // For each message, the checker instance decides whether these video holders are used
        // instead of the text or image ones.
        holders.registerContentType(ChatContentChecker.CONTENT_TYPE_VIDEO,
            IncomingVideoMessageViewHolder::class.java, R.layout.item_incoming_video_message,
            OutgoingVideoMessageViewHolder::class.java, R.layout.item_outcoming_video_message,
            ChatContentChecker())
        // Group channels get their own incoming text layout; outgoing text and both image
        // directions use the same holders in every channel.
        if (viewModel.channel.isGroup) {
            holders.setIncomingTextConfig(IncomingGroupTextMessageViewHolder::class.java, R.layout.item_icoming_group_text_message)
        } else {
            holders.setIncomingTextConfig(IncomingTextMessageViewHolder::class.java, R.layout.item_incoming_text_message)
        }
        holders.setOutcomingTextConfig(OutgoingTextMessageViewHolder::class.java, R.layout.item_outcoming_text_message)
        holders.setIncomingImageHolder(IncomingPhotoMessageViewHolder::class.java, R.layout.item_incoming_image_message)
        holders.setOutcomingImageConfig(OutgoingPhotoMessageViewHolder::class.java, R.layout.item_outcoming_image_message)

        // Initialize adapter
        adapter = MessagesListAdapter(viewModel.sender, holders, ChatImageLoader())
        // When a message has both an image URL and a video URL it opens as a photo; messages with
        // neither do nothing on tap.
        adapter.setOnMessageClickListener(object: MessagesListAdapter.OnMessageClickListener<Message> {
            override fun onMessageClick(message: Message) {
                if (message.imageUrl != null) {
                    viewModel.didSelectPhoto(message)
                } else if (message.videoURL != null) {
                    viewModel.didSelectVideo(message)
                }
            }
        })

        // Initialize the chat list view with the adapter
        chatList = this.requireView().findViewById(R.id.chatListView)
        // The layout manager is attached before the adapter so the list can lay out items as soon
        // as it has them.
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        chatList.layoutManager = layoutManager
        chatList.setAdapter(adapter)

        // Handle new and updated messages
        viewModel.didAddNewMessage = MessengerChatFragmentAddNewMessageClosure(this)
        // Both callbacks take this fragment and are installed before fetchChannelHistory runs at
        // the end of this method.
        viewModel.didUpdateMessage = MessengerChatFragmentUpdateMessageClosure(this)

        // Handle new submitted messages
        requireView().findViewById<MessageInput>(R.id.input).setInputListener(object: MessageInput.InputListener {
            override fun onSubmit(message: CharSequence): Boolean {
                // Returning true accepts the submission so the input clears its text; clearing
                // focus afterwards drops the cursor out of the field.
                viewModel.postTextMessage(message.toString(), prefs.getCurrentUser())
                requireView().findViewById<MessageInput>(R.id.input).clearFocus()
                return true
            }
        })

        // Handle attachment submission
        requireView().findViewById<MessageInput>(R.id.input).setAttachmentsListener(object: MessageInput.AttachmentsListener {
            override fun onAddAttachments() {
                chooseMediaDialog()
            }
        })

        // Prevent user from typing in disabled channels
        if (!viewModel.channel.enabled) {
            // Hiding the input removes both text entry and the attachment button, while history
            // still loads below.
            this.requireView().findViewById<MessageInput>(R.id.input).visibility = View.GONE
        }

        // Fetch channel history
        fetchChannelHistory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                val selectedImageUri = data?.data
                selectedImageUri?.apply {
                    // If the resolver returns no stream, nothing is sent.
                    requireActivity().contentResolver.openInputStream(selectedImageUri)?.apply {
                        // The picked item's type decides how it is sent, whatever its format
                        val type = requireActivity().contentResolver.getType(selectedImageUri) ?: "image/jpeg"
                        // For example, "image/jpeg" maps to "jpg", and an unknown type such as
                        // "video/x-custom" falls back to its subtype, "x-custom".
                        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: type.substringAfter('/')
                        // Check if attachment is video
                        if (type.startsWith("video/")) {
                            // Check if video is 5 minutes or less in duration
                            val retriever: MediaMetadataRetriever = MediaMetadataRetriever()
                            retriever.setDataSource(context, selectedImageUri)
                            val time: String = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            // The duration metadata is in milliseconds, and toSeconds truncates:
                            // 300999 ms gives 300 s and passes, while 301500 ms gives 301 s and is
                            // rejected.
                            val timeInMillisec: Long = time.toLong()
                            val duration = TimeUnit.MILLISECONDS.toSeconds(timeInMillisec)
                            val isDurationValid = duration <= 300
                            if (!isDurationValid) {
                                ErrorDialog.displayError(requireContext(), ErrorType.VideoDuration, "OK")
                                // Returns from onActivityResult entirely, so a video that is too
                                // long is never read or posted.
                                return
                            }

                            // Process data
                            val videoData = readBytes()
                            val requestFile = videoData.toRequestBody(type.toMediaType())
                            val name = "video".toRequestBody("text/plain".toMediaType())
                            // Every upload in this class uses the part name
                            // "send_message_file_upload"; only the file name and content type
                            // differ.
                            val fileData = MultipartBody.Part.createFormData("send_message_file_upload", "chat-video.$extension", requestFile)

                            // Post to channel
                            viewModel.postMediaMessage(fileData, name, prefs.getCurrentUser(), true)
                        } else {
                            // Process data
                            val imageData = readBytes()
                            val requestFile = imageData.toRequestBody(type.toMediaType())
                            val name = "image".toRequestBody("text/plain".toMediaType())
                            val fileData = MultipartBody.Part.createFormData("send_message_file_upload", "chat-image.$extension", requestFile)

                            // Post to channel
                            viewModel.postMediaMessage(fileData, name, prefs.getCurrentUser(), false)
                        }
                    }
                }
            } else if (requestCode == REQUEST_PHOTO) {
                // Convert bitmap to jpeg data
                val photoBitmap = BitmapFactory.decodeFile(imgFilePath)
                val stream = ByteArrayOutputStream()
                // The decoded bitmap is always re-encoded as JPEG at quality 90, whatever format
                // the camera saved.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                val photoData = stream.toByteArray()

                // Process data
                val requestFile = photoData.toRequestBody("image/jpeg".toMediaType())
                val name = "image".toRequestBody("text/plain".toMediaType())
                val fileData = MultipartBody.Part.createFormData("send_message_file_upload", "chat-image.jpg", requestFile)

                // Post to channel
                viewModel.postMediaMessage(fileData, name, prefs.getCurrentUser(), false)

                // Clean bitmap
                photoBitmap.recycle()
            } else if (requestCode == REQUEST_VIDEO) {
                // Captured videos are always labelled "video/mp4" and named "chat-video.mp4", and
                // unlike library picks they get no duration check here.
                val selectedVideoUri = data?.data
                selectedVideoUri?.apply {
                    requireActivity().contentResolver.openInputStream(selectedVideoUri)?.apply {
                        // Process data
                        val videoData = readBytes()
                        val requestFile = videoData.toRequestBody("video/mp4".toMediaType())
                        val name = "video".toRequestBody("text/plain".toMediaType())
                        val fileData = MultipartBody.Part.createFormData("send_message_file_upload", "chat-video.mp4", requestFile)

                        // Post to channel
                        viewModel.postMediaMessage(fileData, name, prefs.getCurrentUser(), true)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // These codes match the ones sent in chooseMediaDialog, so a grant resumes whichever
        // action the user picked: 201 for the library, 202 for video and 203 for a photo.
        when (requestCode) {
            201 -> showMediaLibrary()
            202 -> showVideoCamera()
            203 -> showPhotoCamera()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A denial does nothing, so the user has to open the chooser again to retry.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}

    internal fun fetchChannelHistory() {
        // The closure is given this fragment so it can act on the result once the view model
        // finishes fetching.
        viewModel.fetchChannelHistory(MessengerChatFragmentFetchChannelHistoryClosure(this))
    }

    private fun chooseMediaDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Media")
        // The order matters because onClick receives the index: 0 is photo, 1 is video and 2 is
        // the library.
        val items = arrayOf<CharSequence>("Take Photo", "Take Video", "Choose from Library")
        builder.setItems(items, object: DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                when (which) {
                    0 -> {
                        // Photo and video capture both check only the camera permission.
                        if (EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.CAMERA)) {
                            showPhotoCamera()
                        } else {
                            EasyPermissions.requestPermissions(this@MessengerChatFragment, "Lorem ipsum dolor", 203, android.Manifest.permission.CAMERA)
                        }
                    }
                    1 -> {
                        if (EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.CAMERA)) {
                            showVideoCamera()
                        } else {
                            EasyPermissions.requestPermissions(this@MessengerChatFragment, "Lorem ipsum dolor", 202, android.Manifest.permission.CAMERA)
                        }
                    }
                    2 -> {
                        // Browsing the library needs the storage read permission instead.
                        if (EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showMediaLibrary()
                        } else {
                            EasyPermissions.requestPermissions(this@MessengerChatFragment, "Lorem ipsum dolor", 201, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                    }
                }
            }
        })
        builder.setCancelable(true)
        // The neutral Cancel button and outside taps, allowed by setCancelable, both dismiss the
        // dialog without starting anything.
        builder.setNeutralButton("Cancel", MessengerChatFragmentChooseMediaCancelClosure)
        val dialog = builder.create()
        dialog.show()
    }

    /* CAMERA CALLS */
    private fun showPhotoCamera() {
        // If no app can handle image capture, resolveActivity returns null and nothing happens.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(requireContext().packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    // If the temp file cannot be created, the camera is not launched and no error
                    // is shown.
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    val photoURI: Uri =
                        FileProvider.getUriForFile(
                            requireContext(),
                            "%s.fileprovider".format(requireContext().packageName),
                            it
                        )
                    // EXTRA_OUTPUT makes the camera write the full-size image into the temp file
                    // instead of returning it in the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_PHOTO)
                }
            }
        }
    }

    private fun showVideoCamera() {
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { takeVideoIntent ->
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300)
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO)
        }
    }

    private fun showMediaLibrary() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // The wildcard type together with EXTRA_MIME_TYPES limits the picker to images and videos.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        startActivityForResult(intent, SELECT_FILE)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Uses the app's own external pictures folder; if it is unavailable this is null, and
        // createTempFile then uses the default temporary-file directory.
        val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember the path so the captured photo can be read back in onActivityResult
            imgFilePath = absolutePath
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            MessengerChatFragment().apply {
                // The bundle stays empty because the fragment takes everything it needs from the
                // coordinator's view model.
                arguments = Bundle().apply {

                }
            }
    }
}
