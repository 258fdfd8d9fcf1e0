/*
 * Keeps the message list for one messenger channel in step with the server. History comes from the
 * REST api, while live inserts, edits and seen-by changes arrive through AblyManager callbacks
 * wired up in start. Outgoing text and media messages are added to messages, reported through
 * didAddNewMessage and published over Ably first; media files are then uploaded to the api
 * separately. The owner must set didAddNewMessage and didUpdateMessage before start or any post
 * call, and call stop to disconnect. loading and uploading hold View visibility constants for
 * progress indicators.
 */
package taldarel.application.messages.chat

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import taldarel.model.Message
import taldarel.model.MessageAddSeen
import taldarel.model.MessageHistory
import taldarel.model.MessageUpdate
import taldarel.model.MessengerChannel
import taldarel.model.User
import taldarel.model.UserType
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * didSelectPhoto and didSelectVideo are only stored here; no method of this class invokes them.
 */
class MessengerChatViewModel(val channel: MessengerChannel, var didSelectPhoto: (Message) -> Unit, var didSelectVideo: (Message) -> Unit): ViewModel() {

    private val api = NetworkProvider.ptdApi()
    private val prefs = UserPreferences()
    private val ably = AblyManager()

    /**
     * Holds View.VISIBLE or View.GONE while history loads; it stays unset until the first fetch.
     */
    var loading = MutableLiveData<Int>()
    var uploading = MutableLiveData<Int>()
    /**
     * Local copy of the channel, in arrival order; fetchChannelHistory replaces this reference
     * with a deduplicated list.
     */
    var messages = mutableListOf<Message>()

    /**
     * Both callbacks are lateinit, so a message arriving or being posted before they are assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var didAddNewMessage: (Message) -> (Unit)
    lateinit var didUpdateMessage: (Message) -> Unit

    init {
        uploading.value = View.GONE
    }

    /**
     * Handlers are attached before connecting so no event that arrives after connecting is missed.
     */
    fun start(){

        ably.didReceiveNew = { this.updateWithNew(it) }
        ably.didReceiveUpdate = { this.updateWithExisting(it) }
        ably.didReceiveSeenByUpdate= { this.updateSeenBy(it) }

        // Joining waits for the connect callback; group channels join by id, one-to-one channels
        // by the sender and receiver pair.
        ably.connect {
            if (channel.isGroup) {
                ably.joinGroupChannel(group = channel.channel_id)
            }
            else {
                Log.i("sender", this.sender)
                ably.joinP2PChannel(sender = this.sender, receiver =  this.receiver)
            }
        }
    }

    fun stop() {
        ably.disconnect()
    }

    /**
     * Numeric id of the local user, read from preferences on every access; for other user types it
     * is empty, which sender.toInt() callers cannot parse.
     */
    val sender: String
        get() {
            return when(prefs.userType) {
                UserType.trainer -> prefs.selectedTrainer!!.trainer_id.toString()
                UserType.client -> prefs.getIdentifiers().client.toString()
                else -> { "" }
            }
        }

    val receiver: String
        get() {
            // For a channel id such as t12c34, indexOf("c") is 3, so the receiver is "34"; without
            // any "c", indexOf gives -1 and the whole id is returned.
            return when(prefs.userType) {
                UserType.client -> prefs.selectedTrainer!!.trainer_id.toString()
                // The client id follows the first "c" in the channel id
                UserType.trainer -> channel.channel_id.substring(channel.channel_id.indexOf("c") + 1)
                else -> { "" }
            }
        }

    fun fetchChannelHistory(complete: (Result<List<Message>>) -> Unit) {
        loading.value = View.VISIBLE

        api.getMessengerChannelHistory(channelKey = channel.channel_id).enqueue(object: Callback<MessageHistory> {
            override fun onResponse(call: Call<MessageHistory>, response: Response<MessageHistory>) {
                if (response.isSuccessful) {
                    // A missing body or message list adds nothing, so the call still succeeds with
                    // the current list.
                    messages.addAll(response.body()?.messages?.toMutableList()?: mutableListOf<Message>())
                    // distinct relies on Message equality, dropping history entries already added
                    // locally or through Ably.
                    messages = messages.distinct().toMutableList()
                    loading.value = View.GONE
                    complete(Result.success(messages))

                    // Read receipts go out two seconds later, once the list has been handed to
                    // complete.
                    markMessagesAsRead(2000)
                }
                else {
                    loading.value = View.GONE
                    Log.i("Messenger History", "!isSuccessful")
                    complete(Result.failure(Exception(response.message())))
                }
            }
            override fun onFailure(call: Call<MessageHistory>, t: Throwable) {
                loading.value = View.GONE
                Log.i("Messenger History", "onFailure")
                complete(Result.failure(t))
            }
        })
    }


    // Key layout: s<sender>t<unix seconds><4 random letters>
    val messageKey: String
        get() {
            // For sender 12 this gives s12t followed by the seconds digits and four letters such
            // as AbCd; a new key is built on every read.
            return String.format("s%st%s%s",sender, (Date().time/1000).toString(),  this.randomString(4))
        }

    fun postTextMessage(msg: String, user: User?) {
        // Without a user nothing is created or sent.
        if (user == null) {return}
        var message = Message(
                key = messageKey,
                channel = channel.channel_id,
                senderId = sender.toInt(),
                senderName = user.fullname,
                date = (Date().time/1000).toString(),
                seenBy = mutableListOf(sender.toInt()),
                text = msg,
                action = "insert")

        // The message is shown locally before publishing, so it appears even if the publish never
        // arrives.
        this.messages.add(message)
        this.didAddNewMessage(message)
        if (channel.isGroup) {
            ably.groupPublish(message)
        }
        else {
            ably.p2pPublish(message)
        }
    }

    fun postMediaMessage(file: MultipartBody.Part, mimeType: RequestBody, user: User?, isVideo: Boolean) {
        if (user == null) {return}

        // The key is read once so the local message and the upload share the same value.
        var messageKey = messageKey
        var key = messageKey.toRequestBody("text/plain".toMediaType())

        val message: Message

        // Video messages get both video fields set to "NOTSET" and photo messages get photoURL set
        // to it; an update with the same key later overwrites these in updateWithExisting.
        if (isVideo) {
            message = Message(
                    key = messageKey,
                    channel = channel.channel_id,
                    senderId = sender.toInt(),
                    senderName = user.fullname,
                    date = (Date().time/1000).toString(),
                    seenBy = mutableListOf(sender.toInt()),
                    videoURL = "NOTSET",
                    videoThumbURL = "NOTSET",
                    action = "insert")

            this.messages.add(message)
            this.didAddNewMessage(message)
        }
        else {
            message = Message(
                    key = messageKey,
                    channel = channel.channel_id,
                    senderId = sender.toInt(),
                    senderName = user.fullname,
                    date = (Date().time/1000).toString(),
                    seenBy = mutableListOf(sender.toInt()),
                    photoURL = "NOTSET",
                    action = "insert")

            this.messages.add(message)
            this.didAddNewMessage(message)
        }

        if (channel.isGroup) {
            ably.groupPublish(message)
        }
        else {
            ably.p2pPublish(message)
        }

        // The upload starts only after the message is published; every outcome resets uploading to
        // GONE, and failures are only logged.
        uploading.value = View.VISIBLE
        api.uploadMessengerMedia(channel = channel.channel_id, key = key, mimeType = mimeType, file = file).enqueue( object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    uploading.value = View.GONE
                }
                else {
                    uploading.value = View.GONE
                    Log.i("postMediaMessage", "!isSuccessful")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                uploading.value = View.GONE
                Log.i("postMediaMessage", "failed")
            }
        })
    }

    /**
     * Runs on the main thread after the given delay in milliseconds and scans the list as it is at
     * that moment.
     */
    fun markMessagesAsRead(after: Long) {

        Handler(Looper.getMainLooper()).postDelayed({
            this.messages.forEach {
                // Only messages from others that lack the local id in seenBy are sent; seenBy is
                // not changed here, so repeated calls send again until a seen-by update adds the
                // id.
                if (it.senderId != this.sender.toInt() && !it.seenBy.contains(sender.toInt())) {
                    if (channel.isGroup) {
                        ably.groupMarkAsRead(channel = channel, key =  it.key, sender = sender)
                    }
                    else {
                        ably.p2pMarkAsRead(channel = channel, key =  it.key, sender = sender, receiver = receiver)
                    }
                }
            }

        }, after)

    }

    private fun updateWithNew(message: Message) {
        // Duplicates by equality and messages for other channels are ignored; each accepted
        // message schedules another read pass.
        if (!messages.contains(message) && (message.channel == channel.channel_id)) {
            messages.add(message)
            this.didAddNewMessage(message)
            markMessagesAsRead(2000)
        }
    }

    /**
     * Every entry with a matching key has its text and all three media URLs replaced, including
     * with null values, and is reported through didUpdateMessage.
     */
    private fun updateWithExisting(message: MessageUpdate) {
        messages.forEachIndexed { i, it ->
            if (it.key == message.key) {
                this.messages[i].update(message.text)
                this.messages[i].photoURL = message.photoURL

                this.messages[i].videoURL = message.videoURL
                this.messages[i].videoThumbURL = message.videoThumbURL
                this.didUpdateMessage(this.messages[i])
            }
        }
    }

    private fun updateSeenBy(message: MessageAddSeen) {
        // A reader id is added once per message; repeat events for the same id are skipped and no
        // update is reported for them.
        messages.forEachIndexed { i, it ->
            if (it.key == message.key && !messages[i].seenBy.contains(message.seenBy)) {
                this.messages[i].seenBy.add(message.seenBy)
                this.didUpdateMessage(this.messages[i])
            }
        }
    }

    /**
     * Builds a string of length random characters, each drawn from allowedChars; a length of 0 or
     * less gives an empty string.
     */
    private fun randomString(length: Int) : String {
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz"
        return (1..length)
                .map { allowedChars.random() }
                .joinToString("")
    }
}
