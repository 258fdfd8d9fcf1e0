// Stand-in for the PTD backend (the app's REST API, which can't be had): messenger channels, their history and
// media uploads. Chat messages themselves travel over the realtime service; PtdServer.recordChatMessage keeps them.
package taldarel.stubs.ptd

import com.google.gson.JsonObject

private fun channelsOf(store: PtdStore, userId: Int): List<JsonObject> =
    store.root.arr("channels").objs().filter { userId in it.arr("members").ints() }

private fun unreadKeys(ch: JsonObject, userId: Int): List<String> = ch.arr("messages").objs()
    .filter { it.int("senderId") != userId && userId !in it.arr("seenBy").ints() }.map { it.str("key") }

internal fun unreadCount(store: PtdStore, userId: Int): Int = channelsOf(store, userId).sumOf { unreadKeys(it, userId).size }

private fun message(m: JsonObject): JsonObject = pick(m, "key", "channel", "senderId", "senderName", "date", "seenBy",
    "text", "photoURL", "videoURL", "videoThumbURL", "action")

/** Applies a realtime chat message (insert / update / add_seen) to the stored history. */
internal fun chatRecord(store: PtdStore, data: JsonObject) {
    val ch = store.root.arr("channels").objs().firstOrNull { it.str("channel_id") == data.str("channel") } ?: return
    val messages = ch.arr("messages")
    val existing = messages.objs().firstOrNull { it.str("key") == data.str("key") }
    when (data.str("action")) {
        "insert" -> if (existing == null) messages.add(message(data).apply {
            if (!has("date")) addProperty("date", Dates.epoch(Dates.now()).toString())
            arr("seenBy")
        })
        "update" -> existing?.let { m -> listOf("text", "photoURL", "videoURL", "videoThumbURL").forEach { k -> data.get(k)?.let { m.add(k, it) } } }
        "add_seen" -> existing?.let { m ->
            val who = data.get("seenBy")?.asString?.toIntOrNull() ?: return
            if (who !in m.arr("seenBy").ints()) m.arr("seenBy").add(who)
        }
    }
}

internal fun Router.messengerRoutes() {
    // The user's channels; a 1:1 channel is named after the other member.
    get("user/messengerChannels") { c ->
        val me = c.me.int("id")
        jobj("channels" to channelsOf(c.store, me).map { ch ->
            val last = ch.arr("messages").objs().maxByOrNull { it.str("date").toLongOrNull() ?: 0L }
            val other = ch.arr("members").ints().firstOrNull { it != me }?.let { c.store.user(it) }
            jobj(
                "name" to ch.strOrNull("name").takeUnless { it.isNullOrEmpty() }.let { it ?: other?.let { o -> o.str("first_name") + " " + o.str("last_name") } ?: "" },
                "channel_id" to ch.str("channel_id"),
                "last_message_time" to (last?.str("date") ?: ""),
                "last_message_text" to when {
                    last == null -> ""
                    !last.str("text").isEmpty() -> last.str("text")
                    !last.str("videoURL").isEmpty() -> "Video"
                    !last.str("photoURL").isEmpty() -> "Photo"
                    else -> ""
                },
                "unread_message_keys" to unreadKeys(ch, me),
                "enabled" to ch.bool("enabled", true)
            )
        })
    }

    // The channel's messages, oldest first.
    get("user/messengerChannel/{channel}/history") { c ->
        val ch = channelsOf(c.store, c.me.int("id")).firstOrNull { it.str("channel_id") == c.p("channel") } ?: throw HttpError(404, "no such channel")
        jobj("messages" to ch.arr("messages").objs().sortedBy { it.str("date").toLongOrNull() ?: 0L }.map { message(it) })
    }

    // The file is stored and set on the message with that key (made if the history lacks it); the change is
    // passed on as a realtime "update" to PtdServer.chatListener.
    post("user/messengerChannel/{channel}/uploadMedia") { c ->
        val ch = channelsOf(c.store, c.me.int("id")).firstOrNull { it.str("channel_id") == c.p("channel") } ?: throw HttpError(404, "no such channel")
        val key = c.part("message_key").text
        val video = c.part("media_type").text == "video"
        val url = c.saveFile(c.part("send_message_file_upload"))
        val update = jobj("action" to "update", "key" to key, "channel" to ch.str("channel_id"))
        if (video) {
            update.addProperty("videoURL", url)
            update.addProperty("videoThumbURL", c.store.baseUrl + "files/" + url.substringAfterLast('/').substringBeforeLast('.') + "-thumb.jpg")
        } else update.addProperty("photoURL", url)
        if (ch.arr("messages").objs().none { it.str("key") == key }) chatRecord(c.store, jobj(
            "action" to "insert", "key" to key, "channel" to ch.str("channel_id"), "senderId" to c.me.int("id"),
            "senderName" to c.me.str("first_name") + " " + c.me.str("last_name"), "seenBy" to listOf(c.me.int("id"))
        ))
        chatRecord(c.store, update)
        c.server.chatListener?.invoke(ch.str("channel_id"), update)
        jobj("status" to true, "url" to url)
    }
}
