// Stand-in for Ably's realtime service (which can't be had here; the ably-android SDK is served and used as it is).
// Speaks Ably's realtime protocol in JSON over WebSocket (WebSocketServer): connect, attach and detach channels, take
// a publish, acknowledge it and hand it to every connection attached to that channel; heartbeats; close.
// Any key or token is accepted. The app finds it through the setting `ably.realtime.url` (AblyManager).
package taldarel.stubs.ably

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AblyServer {
    private var ws: WebSocketServer? = null
    private val heartbeats = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "ably-heartbeat").apply { isDaemon = true } }
    private val ids = AtomicInteger()

    /** One client connection. */
    private inner class Connection(val socket: WebSocket) {
        val id = "conn${ids.incrementAndGet()}"
        val clientId: String? = socket.query["clientId"]
        val echo = socket.query["echo"] != "false"
        fun send(msg: JsonObject) = socket.send(msg.toString())
    }

    private val connections = ConcurrentHashMap<WebSocket, Connection>()
    /** Channel name -> the connections attached to it. */
    private val channels = ConcurrentHashMap<String, MutableSet<Connection>>()

    /** Told of every message published on a channel (by a client or by [publish]), once it has gone out to the
     *  attached connections: channel name and the message (name, clientId, data, encoding...). */
    var onPublish: ((channel: String, message: JsonObject) -> Unit)? = null

    var url: String = ""
        private set

    /** Starts on 127.0.0.1:[port] (0 = any free port) and returns its URL, e.g. "ws://127.0.0.1:PORT". */
    fun start(port: Int = 0): String {
        val server = WebSocketServer(Handler(), port)
        ws = server
        url = "ws://127.0.0.1:${server.port}"
        heartbeats.scheduleAtFixedRate({
            connections.values.forEach { it.send(msg(HEARTBEAT)) }
        }, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS)
        return url
    }

    fun stop() {
        heartbeats.shutdownNow()
        ws?.stop()
        connections.clear()
        channels.clear()
    }

    /** How many connections are open now. */
    val connectionCount: Int get() = connections.size

    /** How many connections are attached to [channel] now. */
    fun attached(channel: String): Int = channels[channel]?.size ?: 0

    /** Publishes a message as the service's REST publish would (a backend's message): to every connection attached. */
    fun publish(channel: String, name: String, data: String, clientId: String? = null) {
        val m = JsonObject().apply {
            addProperty("name", name)
            clientId?.let { addProperty("clientId", it) }
            addProperty("data", data)
        }
        fanOut(null, channel, "rest:${ids.incrementAndGet()}", JsonArray().apply { add(m) })
    }

    private fun fanOut(from: Connection?, channel: String, id: String, messages: JsonArray) {
        val now = System.currentTimeMillis()
        messages.forEachIndexed { i, e ->
            val m = e.asJsonObject
            if (!m.has("id")) m.addProperty("id", "$id:$i")
            if (!m.has("timestamp")) m.addProperty("timestamp", now)
            from?.let { c ->
                m.addProperty("connectionId", c.id)
                if (!m.has("clientId") && c.clientId != null) m.addProperty("clientId", c.clientId)
            }
        }
        val out = msg(MESSAGE).apply {
            addProperty("channel", channel)
            addProperty("id", id)
            from?.let { addProperty("connectionId", it.id) }
            addProperty("timestamp", now)
            add("messages", messages)
        }
        val to = channels[channel]?.toList() ?: emptyList()
        to.filter { it !== from || it.echo }.forEach { it.send(out) }
        messages.forEach { m -> onPublish?.invoke(channel, m.asJsonObject) }
    }

    private inner class Handler : WebSocketHandler {
        override fun onOpen(ws: WebSocket) {
            if (ws.query["format"] == "msgpack") return ws.close(1003) // this stand-in speaks JSON only
            val c = Connection(ws)
            connections[ws] = c
            c.send(msg(CONNECTED).apply {
                addProperty("connectionId", c.id)
                add("connectionDetails", JsonObject().apply {
                    addProperty("connectionKey", "${c.id}!key")
                    // any credential is taken as an API key: it may publish under any clientId ("*") unless it names one
                    addProperty("clientId", c.clientId ?: "*")
                    addProperty("serverId", "ably-stand-in")
                    addProperty("maxMessageSize", 65536)
                    addProperty("maxIdleInterval", HEARTBEAT_MS * 3)
                    addProperty("connectionStateTtl", 120_000)
                })
            })
        }

        override fun onText(ws: WebSocket, text: String) {
            val c = connections[ws] ?: return
            val pm = JsonParser.parseString(text).asJsonObject
            val channel = pm.get("channel")?.asString
            when (pm.get("action")?.asInt) {
                HEARTBEAT -> c.send(msg(HEARTBEAT).apply { pm.get("id")?.let { add("id", it) } })
                ATTACH -> {
                    channels.computeIfAbsent(channel!!) { ConcurrentHashMap.newKeySet() }.add(c)
                    c.send(msg(ATTACHED).apply { addProperty("channel", channel); addProperty("flags", MODES) })
                }
                DETACH -> {
                    channels[channel!!]?.remove(c)
                    c.send(msg(DETACHED).apply { addProperty("channel", channel) })
                }
                MESSAGE -> {
                    val serial = pm.get("msgSerial")?.asLong ?: 0L
                    c.send(msg(ACK).apply { addProperty("msgSerial", serial); addProperty("count", 1) })
                    fanOut(c, channel!!, "${c.id}:$serial", pm.getAsJsonArray("messages") ?: JsonArray())
                }
                CLOSE -> { c.send(msg(CLOSED)); ws.close() }
                DISCONNECT -> ws.close()
            }
        }

        /** The SDK sends its JSON protocol messages in binary frames too. */
        override fun onBinary(ws: WebSocket, bytes: ByteArray) = onText(ws, String(bytes, Charsets.UTF_8))

        override fun onClose(ws: WebSocket) {
            val c = connections.remove(ws) ?: return
            channels.values.forEach { it.remove(c) }
        }
    }

    private fun msg(action: Int) = JsonObject().apply { addProperty("action", action) }

    companion object {
        // ProtocolMessage actions
        const val HEARTBEAT = 0
        const val ACK = 1
        const val CONNECTED = 4
        const val DISCONNECT = 5
        const val CLOSE = 7
        const val CLOSED = 8
        const val ATTACH = 10
        const val ATTACHED = 11
        const val DETACH = 12
        const val DETACHED = 13
        const val MESSAGE = 15
        /** ATTACHED flags: the modes granted, presence | publish | subscribe | presence_subscribe. */
        const val MODES = (1 shl 16) or (1 shl 17) or (1 shl 18) or (1 shl 19)
        const val HEARTBEAT_MS = 5_000L

        /** Starts the stand-in on the port given as first argument (default 8081) and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val url = AblyServer().start(args.firstOrNull()?.toInt() ?: 8081)
            println("Ably realtime stand-in at $url")
            println("Run the app with -Dably.realtime.url=$url")
            Thread.currentThread().join()
        }
    }
}
