// Stand-in glue between the Ably realtime stand-in and the PTD backend stand-in, doing what the PTD backend does with
// Ably: it keeps every "chat" message published on the chat channels in the channel's history, and publishes the
// changes it makes itself (media uploaded to a message) on the channels of that messenger channel.
package taldarel.stubs.ably

import taldarel.stubs.ptd.PtdServer

/** Ably channel names of a messenger channel, as the app names them (AblyManager): "g<N>" -> ptd:groups:<N>;
 *  "t<trainer>c<client>" -> ptd:users:<trainer> and ptd:users:<client>. */
fun ablyChannelsOf(channelId: String): List<String> =
    if (channelId.startsWith("g")) listOf("ptd:groups:" + channelId.drop(1))
    else listOf("ptd:users:" + channelId.substringAfter('t').substringBefore('c'), "ptd:users:" + channelId.substringAfter('c'))

/** Joins [ptd] to this realtime service. */
fun AblyServer.carryChatOf(ptd: PtdServer) {
    onPublish = { channel, m ->
        if (channel.startsWith("ptd:") && m.get("name")?.asString == "chat") m.get("data")?.let {
            ptd.recordChatMessage(if (it.isJsonPrimitive) it.asString else it.toString())
        }
    }
    ptd.chatListener = { channelId, update ->
        ablyChannelsOf(channelId).forEach { publish(it, "chat", update.toString()) }
    }
}
