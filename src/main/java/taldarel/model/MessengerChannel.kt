/*
 * Holds a messenger channel's summary; a leading 'g' in channel_id marks a group.
 */
package taldarel.model

data class MessengerChannel(
    val name: String,
    val channel_id: String,
    val last_message_time: String,
    val last_message_text: String,
    val unread_message_keys: List<String>,
    val enabled: Boolean){
    fun isGroup(): Boolean{
        return this.channel_id.first().toString() == "g"
    }

    /**
     * JvmName keeps this getter from clashing with isGroup() in the JVM signature.
     */
    val isGroup: Boolean @JvmName("isGroupValue") get() = isGroup()
}
