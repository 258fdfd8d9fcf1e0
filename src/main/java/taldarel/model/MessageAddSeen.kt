/*
 * Builds a seen-by update from a JSON object, reading key, channel and action as strings.
 */
package taldarel.model

import org.json.JSONObject

data class MessageAddSeen(val key: String, val channel: String, val action: String, val seenBy: Int) {
    companion object {
        fun create(data: JSONObject) : MessageAddSeen {
            // A seenBy that is not an Int, such as a string, becomes 0.
            val seenBy = if (data.get("seenBy") is Int) data.get("seenBy") as Int else 0
            return MessageAddSeen(data.get("key").toString(), data.get("channel").toString(), data.get("action").toString(), seenBy)
        }
    }
}
