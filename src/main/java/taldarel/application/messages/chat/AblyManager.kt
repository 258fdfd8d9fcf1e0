/*
 * Wraps one Ably realtime client for chat. connect() opens the connection, a join method picks the
 * channels, and the publish and mark-as-read methods send Gson JSON on them. Incoming JSON is
 * routed by its action field to the three callback properties. Peer-to-peer traffic uses one
 * channel per user, named ptd:users:<id>, and outgoing payloads go to both user channels. Channel
 * fields stay null until a join runs, and a publish on a null channel is skipped.
 */
package taldarel.application.messages.chat

import android.util.Log
import com.google.gson.Gson
import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.Channel
import io.ably.lib.realtime.ConnectionState
import io.ably.lib.types.AblyException
import io.ably.lib.types.ClientOptions
import java.net.URI
import org.json.JSONObject
import taldarel.model.Message
import taldarel.model.MessageAddSeen
import taldarel.model.MessageUpdate
import taldarel.model.MessengerChannel

class AblyManager {

    private val ably = AblyRealtime(options("YOUR_ABLY_API_KEY"))
    /**
     * Set by joinP2PChannel and detached by disconnect. Only the sender channel gets a listener;
     * the receiver channel is only published to.
     */
    private var p2pSenderChannel: Channel? = null
    private var p2pReceiverChannel: Channel? = null
    private var groupChannel: Channel? = null

    /**
     * Reading any of these three before it is assigned throws
     * UninitializedPropertyAccessException, so set them before a subscribed channel can deliver.
     */
    lateinit var didReceiveNew: (Message) -> Unit
    lateinit var didReceiveUpdate: (MessageUpdate) -> Unit
    lateinit var didReceiveSeenByUpdate: (MessageAddSeen) -> Unit

    fun connect(complete: () -> Unit) {
        // Each connect() call adds another listener that stays registered. complete then runs on
        // every transition into connected, reconnects included, and once per registered listener.
        ably.connection.on { state ->
            when (state.current) {
                ConnectionState.connected -> {
                    Log.i("ptd", "ConnectionState.connected")
                    complete.invoke()
                }
                ConnectionState.closed -> Log.i("ptd", "ConnectionState.closed")
                ConnectionState.disconnected -> Log.i("ptd", "ConnectionState.disconnected")
                ConnectionState.suspended -> Log.i("ptd", "ConnectionState.suspended")
                ConnectionState.failed -> Log.i("ptd", "ConnectionState.failed")
                else -> {
                }
            }
        }
        ably.connection.connect();
    }

    fun disconnect() {
        p2pSenderChannel?.detach()
        p2pReceiverChannel?.detach()
        groupChannel?.detach()
        ably.connection.close()
    }

    fun joinP2PChannel(sender: String, receiver: String) {
        p2pReceiverChannel = ably.channels.get("ptd:users:$receiver")
        p2pSenderChannel = ably.channels.get("ptd:users:$sender")

        // data is read as a JSON string. insert is parsed whole into Message by Gson, update and
        // add_seen go through their own factories, and any other action is ignored.
        p2pSenderChannel?.subscribe { message ->
            val data = message.data
            val json = JSONObject(data.toString())
            if (data != null) {
                val action = json["action"]
                if (action == "insert") {
                    val gson = Gson()
                    val newMessage = gson.fromJson(data.toString(), Message::class.java)
                    didReceiveNew(newMessage)
                } else if (action == "update") {
                    val update = MessageUpdate.create(json)
                    didReceiveUpdate(update)
                } else if (action == "add_seen") {
                    val addSeenUpdate = MessageAddSeen.create(json)
                    didReceiveSeenByUpdate(addSeenUpdate)
                }
            }
        }
    }

    fun joinGroupChannel(group: String) {
        // The first character of the group id is dropped, so "g42" becomes ptd:groups:42.
        val name = group.drop(1)
        groupChannel  = ably.channels.get( "ptd:groups:$name" )

        groupChannel?.subscribe { message ->

            val data = message.data?.let { JSONObject(it.toString()) }
            if (data != null) {
                val action = data["action"]

                // Only insert and update are routed here. add_seen payloads, such as those from
                // groupMarkAsRead, match no branch and are dropped.
                if (action == "insert") {
                    val gson = Gson()
                    val newMessage = gson.fromJson(data.toString(), Message::class.java)
                    didReceiveNew(newMessage)
                } else if (action == "update") {
                    val update = MessageUpdate.create(data)
                    didReceiveUpdate(update)
                }

            }
        }
    }

    /**
     * The same JSON goes to both user channels, so a listener on either one receives it. senderId
     * travels as text in the third Message slot. An AblyException is caught and dropped, so the
     * caller gets no failure signal.
     */
    fun p2pPublish(message: Message) {

        p2pSenderChannel?.let {
            val m = io.ably.lib.types.Message(
                "chat",
                Gson().toJson(message),
                message.senderId.toString()
            )
            try {
                it.publish(m)
            } catch (ex: AblyException) {
            }
        }
        p2pReceiverChannel?.let {
            val m = io.ably.lib.types.Message(
                "chat",
                Gson().toJson(message),
                message.senderId.toString()
            )
            try {
                it.publish(m)
            } catch (ex: AblyException) {
            }
        }
    }

    fun groupPublish(message: Message) {

        groupChannel?.let {
            val m = io.ably.lib.types.Message(
                "chat",
                Gson().toJson(message),
                message.senderId.toString()
            )
            try {
                it.publish(m)
            } catch (ex: AblyException) {
            }
        }
    }

    /**
     * Publishes identical add_seen payloads, holding key, seenBy and the channel id, to both user
     * channels. joinP2PChannel listeners turn these into MessageAddSeen.
     */
    fun p2pMarkAsRead(channel: MessengerChannel, key: String, sender: String, receiver: String) {
        val map = mapOf(
            "action" to "add_seen",
            "key" to key,
            "seenBy" to sender,
            "channel" to channel.channel_id
        )
        val m = io.ably.lib.types.Message(
            "chat",
            Gson().toJson(map),
            sender
        )
        try {
            p2pSenderChannel?.publish(m)
        } catch (ex: AblyException) {
        }

        val receivermap = mapOf(
            "action" to "add_seen",
            "key" to key,
            "seenBy" to sender,
            "channel" to channel.channel_id
        )
        val r = io.ably.lib.types.Message(
            "chat",
            Gson().toJson(receivermap),
            sender
        )

        try {
            p2pReceiverChannel?.publish(r)
        } catch (ex: AblyException) {
        }
    }

    fun groupMarkAsRead(channel: MessengerChannel, key: String, sender: String) {
        val map = mapOf(
            "action" to "add_seen",
            "key" to key,
            "seenBy" to sender,
            "channel" to channel.channel_id
        )
        val m = io.ably.lib.types.Message(
            "chat",
            Gson().toJson(map),
            sender
        )
        try {
            groupChannel?.publish(m)
        } catch (ex: AblyException) {
        }
    }

    companion object {
        // The setting `ably.realtime.url` (ws://host:port) points the connection at another realtime host, spoken
        // to in JSON; default Ably's own.
        private fun options(key: String) = ClientOptions(key).apply {
            System.getProperty("ably.realtime.url")?.let { URI(it) }?.let { url ->
                realtimeHost = url.host; restHost = url.host; port = url.port; tlsPort = url.port
                tls = url.scheme == "wss"; useBinaryProtocol = false
            }
        }
    }
}
