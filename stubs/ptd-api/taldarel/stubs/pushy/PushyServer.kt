// Stand-in for Pushy's push service (api.pushy.me, which can't be had): the device registration API that the
// Pushy SDK calls over HTTPS (POST /register -> a device token and auth key; POST /devices/auth checks them), served
// on 127.0.0.1 with a self-signed certificate made at start. The app points the SDK here with the setting
// `pushy.api.url` (Pushy.setEnterpriseConfig). Pushing messages (Pushy's MQTT link) is not stood in: the SDK hands a
// push to the app as the broadcast "pushy.me", which a test sends as the SDK does.
package taldarel.stubs.pushy

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.x509.X509V3CertificateGenerator

class PushyServer {
    private var https: HttpsServer? = null
    private val defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory()
    private val random = SecureRandom()

    /** The registered devices by token: the registration request as sent, plus its "auth" key. */
    val devices = ConcurrentHashMap<String, JsonObject>()

    /** Starts on a free port and returns the API endpoint to give the SDK, e.g. "https://127.0.0.1:PORT".
     *  This JVM is made to trust the server's certificate (until [stop]), as a phone does once it is installed. */
    fun start(): String {
        val tls = selfSigned()
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { handle(it) }
        server.start()
        https = server
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        return "https://127.0.0.1:${server.address.port}"
    }

    fun stop() {
        https?.stop(0)
        https = null
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls)
    }

    private fun handle(ex: HttpExchange) {
        val body = runCatching { JsonParser.parseString(String(ex.requestBody.readBytes())).asJsonObject }.getOrNull() ?: JsonObject()
        val reply = JsonObject()
        var status = 200
        when ("${ex.requestMethod} ${ex.requestURI.path}") {
            // A new device: needs the app (appId, or the package name as app); answers its token and auth key.
            "POST /register" -> if (!body.has("appId") && !body.has("app")) {
                status = 400
                reply.addProperty("error", "Please provide your Pushy App ID")
            } else {
                val token = hex(11)
                body.addProperty("auth", hex(32))
                devices[token] = body
                reply.addProperty("token", token)
                reply.addProperty("auth", body["auth"].asString)
            }
            "POST /devices/auth" -> {
                val device = devices[body["token"]?.asString ?: ""]
                reply.addProperty("success", device != null && device["auth"].asString == body["auth"]?.asString)
            }
            else -> {
                status = 404
                reply.addProperty("error", "Not found")
            }
        }
        val bytes = reply.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun hex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** A TLS context holding a new key and a self-signed certificate for 127.0.0.1, trusting only that certificate. */
    private fun selfSigned(): SSLContext {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048, random) }.generateKeyPair()
        val name = X500Principal("CN=127.0.0.1")
        val cert = X509V3CertificateGenerator().run {
            setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()))
            setIssuerDN(name)
            setSubjectDN(name)
            setNotBefore(Date(System.currentTimeMillis() - 60_000))
            setNotAfter(Date(System.currentTimeMillis() + 24 * 3600_000L))
            setPublicKey(keys.public)
            setSignatureAlgorithm("SHA256withRSA")
            addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
            generate(keys.private)
        }
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("pushy", keys.private, CharArray(0), arrayOf(cert))
            setCertificateEntry("pushy-ca", cert)
        }
        val km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, CharArray(0)) }
        val tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        return SSLContext.getInstance("TLS").apply { init(km.keyManagers, tm.trustManagers, random) }
    }
}
