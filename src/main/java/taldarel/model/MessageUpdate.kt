/*
 * Builds a MessageUpdate from a JSON object: key and channel are required, the text and media
 * fields become null when absent, and action is kept only when it is a string.
 */
package taldarel.model

import org.json.JSONObject

data class MessageUpdate(
    val key: String,
    val channel: String,
    val text: String?,
    val photoURL: String?,
    val videoURL: String?,
    val videoThumbURL: String?,
    var action: String?
) {
    companion object {
        fun create(data: JSONObject) : MessageUpdate {
            // A key that is present with a JSON null value still yields the string "null" here,
            // not a Kotlin null.
            val text = if(data.has("text")) data.get("text").toString() else null
            val photoURL = if(data.has("photoURL")) data.get("photoURL").toString() else null
            val videoURL = if(data.has("videoURL")) data.get("videoURL").toString() else null
            val videoThumbURL = if(data.has("videoThumbURL")) data.get("videoThumbURL").toString() else null

            // Unlike the fields above, a missing action makes get throw a JSONException.
            val action = if (data.get("action") is String) data.get("action").toString() else null
            return MessageUpdate(data.get("key").toString(), data.get("channel").toString(), text, photoURL, videoURL, videoThumbURL, action)
        }
    }
}
