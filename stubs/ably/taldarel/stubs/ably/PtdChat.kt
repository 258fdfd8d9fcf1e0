// Stand-in glue between the Ably realtime stand-in and the PTD backend stand-in, doing what the PTD backend does with
// Ably: it keeps every "chat" message published on the chat channels in the channel's history, and publishes the
// changes it makes itself (media uploaded to a message) on the channels of that messenger channel.
package taldarel.stubs.ably

import com.google.gson.JsonParser
import java.util.Timer
import kotlin.concurrent.schedule
import taldarel.stubs.ptd.PtdServer

/** Ably channel names of a messenger channel, as the app names them (AblyManager): "g<N>" -> ptd:groups:<N>;
 *  "t<trainer>c<client>" -> ptd:users:<trainer> and ptd:users:<client>. */
fun ablyChannelsOf(channelId: String): List<String> =
    if (channelId.startsWith("g")) listOf("ptd:groups:" + channelId.drop(1))
    else listOf("ptd:users:" + channelId.substringAfter('t').substringBefore('c'), "ptd:users:" + channelId.substringAfter('c'))

/**
 * Joins [ptd] to this realtime service. An upload here is quicker than the sender's own publish of the message, so
 * the backend's update of a message waits (up to [holdMs]) until the message itself has gone out on that channel,
 * as it does when the upload takes the time it takes on a phone.
 */
fun AblyServer.carryChatOf(ptd: PtdServer, holdMs: Long = 3_000) {
    val lock = Any()
    val carried = mutableSetOf<Pair<String, String>>()              // (channel, message key) inserts gone out
    val held = mutableMapOf<Pair<String, String>, MutableList<String>>() // updates waiting for their insert
    val timer = Timer("ptd-chat", true)
    fun release(at: Pair<String, String>) = synchronized(lock) { held.remove(at) }?.forEach { publish(at.first, "chat", it) }

    onPublish = { channel, m ->
        if (channel.startsWith("ptd:") && m.get("name")?.asString == "chat") m.get("data")?.let {
            val data = if (it.isJsonPrimitive) it.asString else it.toString()
            ptd.recordChatMessage(data)
            val msg = JsonParser.parseString(data).asJsonObject
            if (msg.get("action")?.asString == "insert") {
                val at = channel to msg.get("key").asString
                synchronized(lock) { carried.add(at) }
                release(at)
            }
        }
    }
    ptd.chatListener = { channelId, update ->
        ablyChannelsOf(channelId).forEach { channel ->
            val at = channel to update.get("key").asString
            val wait = synchronized(lock) { (at !in carried).also { if (it) held.getOrPut(at) { mutableListOf() }.add(update.toString()) } }
            if (wait) timer.schedule(holdMs) { release(at) } else publish(channel, "chat", update.toString())
        }
    }
}
