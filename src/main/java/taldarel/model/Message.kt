/*
 * Models a chat message for ChatKit, which reads its id, text, time, sender and image URL through
 * the library interfaces; it also exposes a video URL. It writes itself to a Parcel and is rebuilt
 * by the CREATOR companion. Both sides must keep the same field order, including the
 * count-prefixed seenBy list, or values land in the wrong fields.
 */
package taldarel.model

import android.os.Parcel
import android.os.Parcelable

import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import com.stfalcon.chatkit.commons.models.MessageContentType

import java.util.ArrayList
import java.util.Date

data class Message(
    val key: String,
    val channel: String,
    val senderId: Int,
    private val senderName: String,
    private val date: String,
    val seenBy: MutableList<Int>,
    private var text: String? = null,
    var photoURL: String? = null,
    var videoURL: String? = null,
    var videoThumbURL: String? = null,
    private val action: String? = null
) : IMessage, MessageContentType, MessageContentType.Image, Video {
    override fun getId(): String { return this.key }

    /**
     * A null text is returned as an empty string, so callers never get null.
     */
    override fun getText(): String { return this.text ?: "" }

    // date holds seconds since the epoch
    override fun getCreatedAt(): Date { return Date(this.date.toLong() * 1000) }

    /**
     * A new ChatUser is built on each call from the sender id as a string and the name, with an
     * empty third argument.
     */
    override fun getUser(): IUser { return ChatUser( this.senderId.toString(), this.senderName, "" ) }

    /**
     * Null and empty photo URLs both give null, so only a non-empty URL counts as an image.
     */
    override fun getImageUrl(): String? { return if(this.photoURL == null || this.photoURL!!.isEmpty()) null else this.photoURL }

    override val url: String? get() = this.videoURL

    /**
     * Takes the first character of each space-separated word, and mapNotNull drops empty pieces
     * from repeated spaces; example: "Ann  Lee" splits to "Ann", "", "Lee" and gives "AL".
     */
    fun getInitials(): String { return senderName.trim().split(' ').mapNotNull { it.firstOrNull()?.toString() }.joinToString("") }

    /**
     * JvmName keeps this getter from clashing on the JVM with getInitials, which has the same
     * signature.
     */
    val initials: String @JvmName("initialsValue") get() = getInitials()

    /**
     * Replaces the text in place; null makes getText return an empty string.
     */
    fun update(text: String?) { this.text = text }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            // These !! assertions throw if a required string was written as null.
            val key = parcel.readString()!!
            val channel = parcel.readString()!!
            val senderId = parcel.readInt()
            val senderName = parcel.readString()!!
            val date = parcel.readString()!!

            // seenBy is read as a count followed by that many ints, as writeToParcel writes it.
            val seenByCount = parcel.readInt()
            val seenBy = ArrayList<Int>(seenByCount)
            repeat(seenByCount) {
                seenBy.add(parcel.readInt())
            }

            // Optional fields may be null and are read without assertion, in write order.
            val text = parcel.readString()
            val photoURL = parcel.readString()
            val videoURL = parcel.readString()
            val videoThumbURL = parcel.readString()
            val action = parcel.readString()

            return Message(key, channel, senderId, senderName, date, seenBy, text, photoURL, videoURL, videoThumbURL, action)
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(channel)
        parcel.writeInt(senderId)
        parcel.writeString(senderName)
        parcel.writeString(date)

        // The size goes first so createFromParcel knows how many ints follow.
        parcel.writeInt(seenBy.size)
        for (id in seenBy) {
            parcel.writeInt(id)
        }

        parcel.writeString(text)
        parcel.writeString(photoURL)
        parcel.writeString(videoURL)
        parcel.writeString(videoThumbURL)
        parcel.writeString(action)
    }
}
