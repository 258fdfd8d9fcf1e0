// Stand-in for Ably's realtime service (which can't be had here): the WebSocket layer, a minimal RFC 6455 server
// on a ServerSocket (the JDK has none). Text and binary frames, fragments, ping/pong and close; no extensions.
package taldarel.stubs.ably

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.thread

/** One open WebSocket: the query of its opening request, and a way to send text frames or close it. */
class WebSocket internal constructor(private val socket: Socket, val query: Map<String, String>) {
    private val out: OutputStream = socket.getOutputStream()
    @Volatile var open = true
        private set

    fun send(text: String) = frame(OP_TEXT, text.toByteArray(Charsets.UTF_8))

    /** Sends a close frame with [code] and closes the socket. */
    fun close(code: Int = 1000) {
        if (!open) return
        frame(OP_CLOSE, byteArrayOf((code shr 8).toByte(), code.toByte()))
        shut()
    }

    internal fun shut() {
        open = false
        runCatching { socket.close() }
    }

    @Synchronized
    internal fun frame(opcode: Int, payload: ByteArray) {
        if (!open) return
        try {
            val head = java.io.ByteArrayOutputStream()
            head.write(0x80 or opcode)
            when {
                payload.size < 126 -> head.write(payload.size)
                payload.size < 65536 -> { head.write(126); head.write(payload.size shr 8); head.write(payload.size) }
                else -> { head.write(127); for (i in 7 downTo 0) head.write((payload.size.toLong() shr (8 * i)).toInt()) }
            }
            out.write(head.toByteArray())
            out.write(payload)
            out.flush()
        } catch (e: IOException) {
            shut()
        }
    }

    internal companion object {
        const val OP_CONT = 0
        const val OP_TEXT = 1
        const val OP_BINARY = 2
        const val OP_CLOSE = 8
        const val OP_PING = 9
        const val OP_PONG = 10
    }
}

/** What a WebSocket server does with its connections. */
interface WebSocketHandler {
    fun onOpen(ws: WebSocket)
    fun onText(ws: WebSocket, text: String)
    /** Binary frames are refused (closed with 1003) unless a handler overrides this. */
    fun onBinary(ws: WebSocket, bytes: ByteArray) = ws.close(1003)
    fun onClose(ws: WebSocket)
}

/** Accepts WebSocket connections on 127.0.0.1:[port] (0 = any free port), one reading thread each. */
class WebSocketServer(private val handler: WebSocketHandler, port: Int = 0) {
    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort
    private val sockets = mutableSetOf<WebSocket>()

    init {
        thread(isDaemon = true, name = "ws-accept-$port") {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true, name = "ws-conn") { serve(s) }
            }
        }
    }

    fun stop() {
        runCatching { server.close() }
        synchronized(sockets) { sockets.toList() }.forEach { it.shut() }
    }

    private fun serve(s: Socket) {
        val input = DataInputStream(BufferedInputStream(s.getInputStream()))
        val ws = try { handshake(s, input) } catch (e: IOException) { null } ?: return run { runCatching { s.close() } }
        synchronized(sockets) { sockets.add(ws) }
        try {
            handler.onOpen(ws)
            var message = java.io.ByteArrayOutputStream()
            var messageOp = WebSocket.OP_TEXT
            while (ws.open) {
                val b0 = input.readUnsignedByte()
                val b1 = input.readUnsignedByte()
                val fin = b0 and 0x80 != 0
                val op = b0 and 0x0f
                var len = (b1 and 0x7f).toLong()
                if (len == 126L) len = input.readUnsignedShort().toLong() else if (len == 127L) len = input.readLong()
                // Unmasked client frames are read like masked ones here, whereas RFC 6455 has a
                // server close the connection when a client frame arrives without a mask.
                val mask = if (b1 and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
                val payload = ByteArray(len.toInt()).also { input.readFully(it) }
                if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
                when (op) {
                    WebSocket.OP_PING -> ws.frame(WebSocket.OP_PONG, payload)
                    WebSocket.OP_PONG -> {}
                    WebSocket.OP_CLOSE -> { ws.frame(WebSocket.OP_CLOSE, payload.copyOf(minOf(2, payload.size))); ws.shut() }
                    else -> {
                        if (op != WebSocket.OP_CONT) { messageOp = op; message = java.io.ByteArrayOutputStream() }
                        message.write(payload)
                        if (fin) {
                            if (messageOp == WebSocket.OP_TEXT) handler.onText(ws, message.toString("UTF-8"))
                            else handler.onBinary(ws, message.toByteArray())
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // the peer went away
        } finally {
            ws.shut()
            synchronized(sockets) { sockets.remove(ws) }
            handler.onClose(ws)
        }
    }

    /** Reads the HTTP upgrade request and answers 101 Switching Protocols. */
    private fun handshake(s: Socket, input: DataInputStream): WebSocket? {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return null
            if (c == '\n'.code) {
                val l = line.toString().trimEnd('\r')
                line.setLength(0)
                if (l.isEmpty()) break
                lines.add(l)
            } else line.append(c.toChar())
        }
        val target = lines.firstOrNull()?.split(" ")?.getOrNull(1) ?: return null
        val headers = lines.drop(1).associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        // Only the Sec-WebSocket-Key header is required here: the method and the Upgrade and
        // Sec-WebSocket-Version headers go unchecked. A request without the key gets no HTTP
        // reply, only a closed socket, whereas RFC 6455 has the server answer with an HTTP error
        // such as 400 Bad Request.
        val key = headers["sec-websocket-key"] ?: return null
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        s.getOutputStream().apply {
            write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
            flush()
        }
        val query = target.substringAfter('?', "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        return WebSocket(s, query)
    }
}
