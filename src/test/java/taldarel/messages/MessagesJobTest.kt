/*
 * Tests the chat screens against two local servers: the app's HTTP test server and an AblyServer
 * realtime server, whose publishes carryChatOf passes on into the HTTP server's chat history.
 * start has to run first, because it points the app at the realtime server through the
 * ably.realtime.url system property. stop leaves any open chat, disconnects every other-side
 * manager, waits for zero realtime connections and only then stops both servers. The other side of
 * a chat is an extra AblyManager made by otherSide, which records what it receives and which keys
 * were seen. The screen helpers lay lists out at a fixed size so their view holders exist, and
 * stored reads the history while holding the store's lock.
 */
package taldarel.messages

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.stfalcon.chatkit.messages.MessageInput
import com.taldarel.ptd.R
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.main.MainActivity
import taldarel.application.messages.channels.MessengerChannelsFragment
import taldarel.application.messages.chat.AblyManager
import taldarel.application.messages.chat.IncomingGroupTextMessageViewHolder
import taldarel.application.messages.chat.IncomingPhotoMessageViewHolder
import taldarel.application.messages.chat.IncomingVideoMessageViewHolder
import taldarel.application.messages.chat.MessengerChatFragment
import taldarel.application.messages.chat.MessengerChatPhotoViewerFragment
import taldarel.application.messages.chat.MessengerChatVideoViewerFragment
import taldarel.application.messages.chat.OutgoingPhotoMessageViewHolder
import taldarel.model.Message
import taldarel.model.MessengerChannel
import taldarel.shared.ui.ErrorType
import taldarel.stubs.ably.AblyServer
import taldarel.stubs.ably.carryChatOf
import taldarel.stubs.ptd.arr
import taldarel.stubs.ptd.objs
import taldarel.stubs.ptd.str

/** Messages (H1-H5, J3) from the dashboard, against the PTD stand-in and the Ably realtime stand-in. */
@RunWith(AndroidJUnit4::class)
class MessagesJobTest {
    private lateinit var ably: AblyServer
    /**
     * Managers made by otherSide, kept so that stop can disconnect each one before the realtime
     * server stops.
     */
    private val others = mutableListOf<AblyManager>()
    /**
     * The activity under test, null until login. It is replaced after each recreate so that stop
     * works on the activity that is alive.
     */
    private var main: MainActivity? = null
    /** Each chat message published on the realtime service: channel -> its data. */
    private val published = java.util.Collections.synchronizedList(mutableListOf<Pair<String, String>>())

    @Before fun start() {
        val ptd = AppTestSupport.startServer()
        ably = AblyServer()
        // Sets the property to the address that ably.start returns before login creates the app's
        // realtime connection.
        System.setProperty("ably.realtime.url", ably.start())
        ably.carryChatOf(ptd)
        // Wraps the handler carryChatOf installed: each publish is first recorded with its channel
        // and data string, then handed on, so the history still fills.
        val carry = ably.onPublish!!
        ably.onPublish = { channel, m -> published.add(channel to m.get("data").asString); carry(channel, m) }
    }

    @After fun stop() {
        // leave the chat (it disconnects) and close the other sides before the realtime service stops
        main?.let { while (shown(it) is MessengerChatFragment && it.supportFragmentManager.popBackStackImmediate()) Unit }
        others.forEach { it.disconnect() }
        // Stopping the server while clients are still attached is avoided by waiting for the count
        // to reach 0.
        waitFor("the realtime connections to close") { ably.connectionCount == 0 }
        ably.stop()
        AppTestSupport.server.stop()
    }

    private fun login() = loginAsClient().also { main = it }

    /** The realtime channels that carried the message whose data holds [text]. */
    private fun carriedOn(text: String) = published.filter { it.second.contains(text) }.map { it.first }.toSet()

    @Test fun channelListShowsOneToOneAndGroupChannels() {
        val main = login()
        val list = openMessages(main)
        // Rows are read by position after layout; the three names fix the channel order, and row 1
        // shows its last message.
        assertEquals(listOf("Taylor Reed", "Spring Challenge", "Announcements"), (0 until 3).map { rowText(list, it, R.id.messenger_channel_name) })
        assertEquals("Day 5 done", rowText(list, 1, R.id.messenger_channel_last_message))
        // a disabled channel shows its history but no input
        val chat = openChat(main, "Announcements", "ptd:groups:8")
        assertEquals("The studio is closed on the bank holiday.", text(chat, 0))
        assertEquals(View.GONE, chat.requireView().findViewById<View>(R.id.input).visibility)
    }

    @Test fun chatShowsItsHistoryMarksItReadAndOpensPhotoAndVideo() {
        val main = login()
        // The unread count of 3 comes from the stored history before any chat is opened.
        waitFor("the unread count") { main.findViewById<Button>(R.id.dashboard_messages_btn)?.text == "Messages (3)" }
        // The trainer's side: sender 11 and receiver 101, attached on ptd:users:11.
        val trainer = otherSide("11", "101")
        openMessages(main)
        val chat = openChat(main, "Taylor Reed", "ptd:users:101")
        // Five rows of history; position 0 is the newest, as the message helper explains.
        assertEquals(5, chat.adapter.itemCount)
        assertEquals("Watch the knees on the way down, like in this photo.", text(chat, 0))
        assertTrue(holder(chat, 1) is IncomingPhotoMessageViewHolder)
        assertTrue(holder(chat, 2) is IncomingVideoMessageViewHolder)
        assertEquals(View.VISIBLE, holder(chat, 2).itemView.findViewById<View>(R.id.playIcon).visibility)
        assertEquals("Thanks! Starting tomorrow.", text(chat, 3))
        // A leading check mark means the other side has seen the message.
        assertTrue(time(chat, 3).startsWith("\u2713"))

        // after 2 s the unseen messages are marked read: the trainer is told and the history keeps it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Exactly these two keys get receipts; toSet ignores any repeats in seen.
        waitFor("the read receipts") { trainer.seen.toSet() == setOf("s11t1003ijkl", "s11t1004mnop") }
        // The history adds the client's id, 101, to the seenBy of the later message.
        waitFor("the history to hold them") { stored("t11c101", "s11t1004mnop")?.arr("seenBy")?.map { it.asInt }?.contains(101) == true }

        holder(chat, 1).itemView.performClick()
        waitFor("the photo viewer") { main.supportFragmentManager.findFragmentByTag("chat-photo") != null }
        val photo = main.supportFragmentManager.findFragmentByTag("chat-photo") as MessengerChatPhotoViewerFragment
        // The viewer gets the absolute file URL under the server's files path.
        assertEquals(AppTestSupport.server.baseUrl + "files/chat-squat-form.jpg", photo.photo)
        photo.dismiss()

        holder(chat, 2).itemView.performClick()
        waitFor("the video viewer") { (main.supportFragmentManager.findFragmentByTag("chat-video") as? MessengerChatVideoViewerFragment)?.isResumed == true }
        val video = main.supportFragmentManager.findFragmentByTag("chat-video") as MessengerChatVideoViewerFragment
        assertEquals(AppTestSupport.server.baseUrl + "files/chat-warmup.mp4", video.video)
        val player = video.requireView().findViewById<PlayerView>(R.id.chatVideoView).player!!
        // The player's current item is the viewer's URL, and it is set to start at once.
        assertEquals(Uri.parse(video.video), player.currentMediaItem!!.playbackProperties!!.uri)
        assertTrue(player.playWhenReady)
        video.dismiss()
        // Dismissing the viewer has to release the player. A released ExoPlayer ends its playback
        // thread, and that is what the test waits for.
        waitFor("the player released") { !(player as ExoPlayer).playbackLooper.thread.isAlive }
    }

    @Test fun photoAndVideoViewersCloseWhenTheSystemRecreatesTheScreen() {
        openMessages(login())
        var chat = openChat(main!!, "Taylor Reed", "ptd:users:101")
        // Row 1 opens the photo viewer and row 2 the video viewer. Each time the activity is
        // recreated, the viewer has to be gone and the chat back with its 5 rows.
        listOf(1 to "chat-photo", 2 to "chat-video").forEach { (row, tag) ->
            holder(chat, row).itemView.performClick()
            waitFor("the viewer") { main!!.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
            // main is reassigned so that later lookups, and stop, use the new activity.
            main = AppTestSupport.recreate(main!!)
            waitFor("the viewer to close") { main!!.supportFragmentManager.findFragmentByTag(tag) == null }
            waitFor("the chat again") { (shown(main!!) as? MessengerChatFragment)?.let { it.isResumed && it.adapter.itemCount == 5 } == true }
            // Read again because the recreated activity holds a new chat fragment.
            chat = shown(main!!) as MessengerChatFragment
        }
        // Sending after both recreations shows that the input works on the new fragment.
        send(chat, "Still here")
        assertEquals("Still here", text(chat, 0))
    }

    @Test fun sentTextReachesTheTrainerAndLiveChangesShowInTheChat() {
        val main = login()
        val trainer = otherSide("11", "101")
        openMessages(main)
        val chat = openChat(main, "Taylor Reed", "ptd:users:101")
        send(chat, "See you at six")
        assertEquals("See you at six", text(chat, 0))
        // Until a receipt arrives, the time line ends with Not seen yet.
        assertTrue(time(chat, 0).endsWith("Not seen yet."))
        waitFor("the trainer to get it") { trainer.received.any { it.getText() == "See you at six" } }
        val sent = trainer.received.first { it.getText() == "See you at six" }
        // t11c101 is the channel id that the history is keyed by.
        assertEquals("t11c101", sent.channel)
        waitFor("the history to hold it") { stored("t11c101", sent.key)?.str("text") == "See you at six" }
        // A one-to-one message is published on both users' realtime channels, 101 and 11.
        assertEquals(setOf("ptd:users:101", "ptd:users:11"), carriedOn("See you at six"))

        // the trainer reads it: a read receipt (add_seen) ticks it
        trainer.manager.p2pMarkAsRead(channel("t11c101"), sent.key, "11", "101")
        waitFor("the tick") { time(chat, 0).startsWith("\u2713") }

        // the trainer writes (insert), then edits it (update)
        val reply = Message("s11t1999live", "t11c101", 11, "Taylor Reed", (System.currentTimeMillis() / 1000).toString(),
            mutableListOf(11), "Great", action = "insert")
        trainer.manager.p2pPublish(reply)
        waitFor("the trainer's message") { chat.adapter.itemCount == 7 && text(chat, 0) == "Great" }
        // The edit is published straight to the client's channel with only key, channel and text;
        // the row's text changes in place.
        ably.publish("ptd:users:101", "chat", """{"action":"update","key":"s11t1999live","channel":"t11c101","text":"Great, see you!"}""")
        waitFor("the edit") { text(chat, 0) == "Great, see you!" }
    }

    @Test fun groupChatGoesToTheGroupChannelAndIgnoresReadReceipts() {
        val main = login()
        // otherSide drops the leading g, so group g7 attaches ptd:groups:7.
        val jo = otherSide("102", null, group = "g7")
        openMessages(main)
        val chat = openChat(main, "Spring Challenge", "ptd:groups:7")
        val joined = holder(chat, 0)
        assertTrue(joined is IncomingGroupTextMessageViewHolder)
        // Incoming group rows show the sender's initials next to the text.
        assertEquals("JB", joined.itemView.findViewById<TextView>(R.id.messageUserInitials).text.toString())

        send(chat, "Steps done")
        waitFor("the group to get it") { jo.received.any { it.getText() == "Steps done" } }
        val sent = jo.received.first { it.getText() == "Steps done" }
        waitFor("the history to hold it") { stored("g7", sent.key) != null }
        // A group message is published only on the group's channel, not on the users' channels.
        assertEquals(setOf("ptd:groups:7"), carriedOn("Steps done"))

        // a group's read receipts are ignored; jo's next message comes after it on the same channel
        jo.manager.groupMarkAsRead(channel("g7"), sent.key, "102")
        jo.manager.groupPublish(Message("s102t1999grp", "g7", 102, "Jo Bennett", (System.currentTimeMillis() / 1000).toString(),
            mutableListOf(102), "Nice", action = "insert"))
        waitFor("jo's message") { text(chat, 0) == "Nice" }
        // The client's own message, now at row 1, still shows Not seen yet because the group's
        // read receipt was ignored.
        assertTrue(time(chat, 1).endsWith("Not seen yet."))

        // a member whose name is blank shows no initials
        jo.manager.groupPublish(Message("s103t1999nmn", "g7", 103, " ", (System.currentTimeMillis() / 1000).toString(),
            mutableListOf(103), "Hello all", action = "insert"))
        waitFor("the unnamed member's message") { text(chat, 0) == "Hello all" }
        // A name of a single space gives empty initials.
        assertEquals("", holder(chat, 0).itemView.findViewById<TextView>(R.id.messageUserInitials).text.toString())
    }

    @Test fun photoAndVideoFromTheLibraryAreUploadedAndLongVideosRefused() {
        val main = login()
        Robolectric.setupContentProvider(Library::class.java, "taldarel.test.library")
        openMessages(main)
        val chat = openChat(main, "Taylor Reed", "ptd:users:101")

        // a photo: shown at once with a spinner, which goes when the upload's URL comes back over the realtime service
        pick(main, chat, Uri.parse("content://taldarel.test.library/photo.jpg"), byteArrayOf(1, 2, 3))
        // The photo row appears before the upload finishes.
        assertTrue(holder(chat, 0) is OutgoingPhotoMessageViewHolder)
        // The spinner becomes INVISIBLE once the uploaded URL comes back.
        waitFor("the photo upload") { holder(chat, 0).itemView.findViewById<View>(R.id.photosProgressBar).visibility == View.INVISIBLE }
        assertUploaded(message(chat, 0).key, "photoURL", byteArrayOf(1, 2, 3))

        val long = Uri.parse("content://taldarel.test.library/long.mp4")
        // A duration of 301000 ms is refused, while the 300000 ms below is accepted, so the limit
        // lies between the two.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, long), MediaMetadataRetriever.METADATA_KEY_DURATION, "301000")
        pick(main, chat, long, byteArrayOf(4, 5))
        waitFor("the refusal") { ShadowAlertDialog.getLatestDialog()?.let { shadowOf(it as AlertDialog).title == ErrorType.VideoDuration.title } == true }
        // Still 6 rows, the 5 from history plus the photo: a refused video adds no row.
        assertEquals(6, chat.adapter.itemCount)

        val short = Uri.parse("content://taldarel.test.library/short.mp4")
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, short), MediaMetadataRetriever.METADATA_KEY_DURATION, "300000")
        pick(main, chat, short, byteArrayOf(6, 7, 8))
        // An accepted video adds its row at once, making 7.
        assertEquals(7, chat.adapter.itemCount)
        waitFor("the video upload") { holder(chat, 0).itemView.findViewById<View>(R.id.playIcon).visibility == View.VISIBLE }
        assertUploaded(message(chat, 0).key, "videoURL", byteArrayOf(6, 7, 8))
        // The refused video's bytes never reach the file store.
        assertTrue(AppTestSupport.server.store.files.values.none { it.bytes.contentEquals(byteArrayOf(4, 5)) })

        // a video in another format is sent as the video it is
        val webm = Uri.parse("content://taldarel.test.library/clip.webm")
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, webm), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        pick(main, chat, webm, byteArrayOf(9, 10))
        waitFor("the webm upload") { holder(chat, 0).itemView.findViewById<View>(R.id.playIcon)?.visibility == View.VISIBLE }
        assertUploaded(message(chat, 0).key, "videoURL", byteArrayOf(9, 10))
        // The stored file name keeps the .webm extension, and the store records the content type
        // that Library reported.
        val file = stored("t11c101", message(chat, 0).key)!!.str("videoURL").substringAfterLast('/')
        assertTrue(file.endsWith(".webm"))
        assertEquals("video/webm", AppTestSupport.server.store.files[file]!!.contentType)
    }

    @Test fun aFailedUploadTakesTheSavingOverlayAway() {
        val main = login()
        Robolectric.setupContentProvider(Library::class.java, "taldarel.test.library")
        openMessages(main)
        val chat = openChat(main, "Taylor Reed", "ptd:users:101")
        val uploading = mutableListOf<Int>()
        // observeForever records every value of uploading, beginning with the current one.
        chat.viewModel.uploading.observeForever { uploading.add(it) }
        AppTestSupport.server.stop() // the network goes
        pick(main, chat, Uri.parse("content://taldarel.test.library/photo.jpg"), byteArrayOf(1, 2, 3))
        // GONE, VISIBLE, GONE: idle, uploading, then hidden again once the upload has failed.
        waitFor("the upload to fail") { uploading == listOf(View.GONE, View.VISIBLE, View.GONE) }
        assertEquals(View.GONE, chat.requireView().findViewById<View>(R.id.savingOverlay).visibility)
    }

    @Test fun aChatOrChannelListThatFailsToLoadSaysSoAndEndsItsSpinner() {
        val main = login()
        openMessages(main)
        // Stopped after the list has loaded, so only the chat's load fails.
        AppTestSupport.server.stop() // the network goes
        val list = main.findViewById<RecyclerView>(R.id.channelList).also { layOut(it) }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the chat's error") { (shown(main) as? MessengerChatFragment)?.isResumed == true && loadingError() }
        assertEquals(View.GONE, shown(main)!!.requireView().findViewById<View>(R.id.loadingOverlay).visibility)
        // The first dialog is dismissed before going back so that loadingError only matches the
        // list's new dialog.
        ShadowAlertDialog.getLatestDialog().dismiss()
        main.supportFragmentManager.popBackStackImmediate()
        waitFor("the list's error") { loadingError() }
        assertEquals(View.GONE, shown(main)!!.requireView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    /**
     * True only for a dialog that is still showing and has the Loading title; isShowing stops an
     * earlier, dismissed dialog from counting.
     */
    private fun loadingError() = ShadowAlertDialog.getLatestDialog()?.let { it.isShowing && shadowOf(it as AlertDialog).title == ErrorType.Loading.title } == true

    @Test fun leavingTheChannelsBeforeTheirLoadFailsIsNoCrash() {
        val main = login()
        waitFor("the dashboard") { main.findViewById<Button>(R.id.dashboard_messages_btn) != null }
        AppTestSupport.server.stop() // the network goes
        main.findViewById<Button>(R.id.dashboard_messages_btn).performClick()
        // Runs the pending transaction so the channel list is really shown before the user leaves.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(shown(main) is MessengerChannelsFragment)
        main.supportFragmentManager.popBackStackImmediate() // the user leaves before the failure comes back
        // Two seconds of wall time give the failed load a window to come back; here waitFor only
        // polls until the time has passed.
        val end = System.currentTimeMillis() + 2000
        waitFor("the failure to come back") { System.currentTimeMillis() > end }
        assertTrue(shown(main) !is MessengerChannelsFragment)
    }

    @Test fun aPhotoTakenWithTheCameraIsUploaded() {
        val main = login()
        // Grants the camera permission and makes a camera activity resolvable, so that the app can
        // start the capture intent.
        shadowOf(main.application).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Camera" } })
        openMessages(main)
        val chat = openChat(main, "Taylor Reed", "ptd:users:101")
        (chat.requireView().findViewById<MessageInput>(R.id.input) as ViewGroup).getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.action)
        val photo = asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI comes from the app's file provider. The test writes an 8 by 8 JPEG under
        // the URI's last path segment in the pictures directory.
        assertEquals("com.taldarel.ptd.fileprovider", photo.authority)
        // the camera writes its photo where it was asked to
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.lastPathSegment!!))
        // The result intent carries no data, so the upload can only come from the file written
        // above.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(holder(chat, 0) is OutgoingPhotoMessageViewHolder)
        waitFor("the photo upload") { holder(chat, 0).itemView.findViewById<View>(R.id.photosProgressBar).visibility == View.INVISIBLE }
        val url = stored("t11c101", message(chat, 0).key)!!.str("photoURL")
        assertEquals("image/jpeg", AppTestSupport.server.store.files[url.substringAfterLast('/')]!!.contentType)

        // the system recreates the screen while the camera is open: the photo taken is still uploaded
        (chat.requireView().findViewById<MessageInput>(R.id.input) as ViewGroup).getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The whole request is kept so that its request code can be delivered to the recreated
        // activity.
        val again = shadowOf(main).nextStartedActivityForResult
        val second = again.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), second.lastPathSegment!!))
        val recreated = AppTestSupport.recreate(main).also { this.main = it }
        // 6 rows: the 5 from history plus the first photo.
        waitFor("the chat again") { (shown(recreated) as? MessengerChatFragment)?.let { it.isResumed && it.adapter.itemCount == 6 } == true }
        shadowOf(recreated).callOnActivityResult(again.requestCode, Activity.RESULT_OK, Intent())
        val chatAgain = shown(recreated) as MessengerChatFragment
        waitFor("the second photo upload") { chatAgain.adapter.itemCount == 7 &&
            holder(chatAgain, 0).itemView.findViewById<View>(R.id.photosProgressBar).visibility == View.INVISIBLE }
        // The upload decodes to an image 8 pixels wide, which is the file written before the
        // recreate.
        assertEquals(8, ImageIO.read(ByteArrayInputStream(AppTestSupport.server.store.files[
            stored("t11c101", message(chatAgain, 0).key)!!.str("photoURL").substringAfterLast('/')]!!.bytes)).width)
    }

    /** The history holds the message with the URL of the uploaded file, which holds [bytes]. */
    private fun assertUploaded(key: String, field: String, bytes: ByteArray) {
        // The file is found by name, the last segment of the URL, in the store's files map.
        val url = stored("t11c101", key)!!.str(field)
        assertTrue(url.startsWith(AppTestSupport.server.baseUrl + "files/"))
        assertTrue(AppTestSupport.server.store.files[url.substringAfterLast('/')]!!.bytes.contentEquals(bytes))
    }

    // ---- the other side of a chat: the app's own Ably manager, as the trainer's or another member's phone

    private class Other(val manager: AblyManager) {
        /**
         * Synchronized lists, because the test polls them while the manager's callbacks add to
         * them.
         */
        val received = java.util.Collections.synchronizedList(mutableListOf<Message>())
        val seen = java.util.Collections.synchronizedList(mutableListOf<String>())
    }

    private fun otherSide(sender: String, receiver: String?, group: String? = null): Other {
        val other = Other(AblyManager())
        others.add(other.manager)
        other.manager.didReceiveNew = { other.received.add(it) }
        other.manager.didReceiveUpdate = {}
        other.manager.didReceiveSeenByUpdate = { other.seen.add(it.key) }
        // Joins once connected: the group channel when group is set, otherwise the one-to-one
        // channel of sender and receiver, and then receiver must not be null.
        other.manager.connect { if (group != null) other.manager.joinGroupChannel(group) else other.manager.joinP2PChannel(sender, receiver!!) }
        // Builds the realtime channel name: g7 becomes ptd:groups:7, and sender 11 becomes
        // ptd:users:11.
        val name = if (group != null) "ptd:groups:" + group.drop(1) else "ptd:users:$sender"
        // Waits for exactly one attachment on that channel, so it holds only while nothing else is
        // attached there.
        waitFor("$name attached") { ably.attached(name) == 1 }
        return other
    }

    // ---- the screens

    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.mainContainer)

    private fun openMessages(main: MainActivity): RecyclerView {
        waitFor("the dashboard") { main.findViewById<Button>(R.id.dashboard_messages_btn) != null }
        main.findViewById<Button>(R.id.dashboard_messages_btn).performClick()
        // Waits for a non-empty adapter on the channel list fragment's own view; any missing piece
        // counts as 0.
        waitFor("the channel list") { ((shown(main) as? MessengerChannelsFragment)?.view?.findViewById<RecyclerView>(R.id.channelList)?.adapter?.itemCount ?: 0) > 0 }
        return main.findViewById(R.id.channelList)
    }

    private fun openChat(main: MainActivity, name: String, ablyChannel: String): MessengerChatFragment {
        val list = main.findViewById<RecyclerView>(R.id.channelList)
        val row = (0 until list.adapter!!.itemCount).first { rowText(list, it, R.id.messenger_channel_name) == name }
        // Counts the attachments before the tap so that the chat's own subscription shows up as
        // exactly one more.
        val attached = ably.attached(ablyChannel)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        waitFor("the chat history") { (shown(main) as? MessengerChatFragment)?.let { it.isResumed && it.adapter.itemCount > 0 } == true }
        waitFor("the chat to subscribe") { ably.attached(ablyChannel) == attached + 1 }
        return shown(main) as MessengerChatFragment
    }

    private fun rowText(list: RecyclerView, i: Int, id: Int): String {
        layOut(list)
        return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun layOut(v: View) {
        // Exact 1080 by 2400 measure and layout so that rows are bound. Every row read repeats it,
        // because the list may have changed.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 2400)
    }

    private fun holder(chat: MessengerChatFragment, i: Int): RecyclerView.ViewHolder {
        val list = chat.requireView().findViewById<RecyclerView>(R.id.chatListView)
        layOut(list)
        return list.findViewHolderForAdapterPosition(i)!!
    }

    /** The message at adapter position [i] (the adapter shows the view model's messages newest first). */
    private fun message(chat: MessengerChatFragment, i: Int) = chat.viewModel.messages.let { it[it.size - 1 - i] }

    private fun text(chat: MessengerChatFragment, i: Int) = holder(chat, i).itemView.findViewById<TextView>(R.id.messageText).text.toString()
    private fun time(chat: MessengerChatFragment, i: Int) = holder(chat, i).itemView.findViewById<TextView>(R.id.messageTime).text.toString()

    private fun send(chat: MessengerChatFragment, text: String) {
        val input = chat.requireView().findViewById<MessageInput>(R.id.input)
        (input.getChildAt(1) as EditText).setText(text)
        // Child 1 of the input is the text field and child 2 the send button; idle runs what the
        // click posts.
        input.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Attachment button -> "Choose from Library" -> the library answers with [uri]. */
    private fun pick(main: MainActivity, chat: MessengerChatFragment, uri: Uri, bytes: ByteArray) {
        // The resolver answers uri with these bytes, which serve as the picked file's content.
        shadowOf(main.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        (chat.requireView().findViewById<MessageInput>(R.id.input) as ViewGroup).getChildAt(0).performClick()
        // Item 2 of the attachment dialog is Choose from Library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, asked.action)
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ---- what the stand-ins hold

    private fun stored(channel: String, key: String): JsonObject? = synchronized(AppTestSupport.server.store) {
        // Holds the store's lock while reading. first throws if the channel is missing;
        // firstOrNull gives null for an unknown key.
        AppTestSupport.server.store.root.arr("channels").objs().first { it.str("channel_id") == channel }
            .arr("messages").objs().firstOrNull { it.str("key") == key }
    }

    /**
     * Only the id is filled; the other fields are empty or true.
     */
    private fun channel(id: String) = MessengerChannel("", id, "", "", listOf(), true)

    /** The phone's media library: the type of each picked file. */
    class Library : ContentProvider() {
        override fun onCreate() = true
        // The type follows the extension: mp4 and webm are videos, and anything else, jpg
        // included, is reported as a JPEG. path!! throws for a URI without a path.
        override fun getType(uri: Uri) = when (uri.path!!.substringAfterLast('.')) { "mp4" -> "video/mp4"; "webm" -> "video/webm"; else -> "image/jpeg" }
        // Queries return null and the write methods change nothing; the tests only use getType
        // here and read content through the streams registered in pick.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
