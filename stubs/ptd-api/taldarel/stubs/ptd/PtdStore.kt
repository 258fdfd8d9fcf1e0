// Stand-in for the PTD backend (the app's REST API, which can't be had): the data it holds.
// Seeded from stubs/ptd-api/data.json (system property `ptd.data` overrides the path), kept in memory per server.
package taldarel.stubs.ptd

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** A stored file (uploads, and placeholders made on first request for the seeded file names). */
class StoredFile(val contentType: String, val bytes: ByteArray)

class PtdStore(val root: JsonObject, val baseUrl: String) {
    private val ids = AtomicInteger(10000)
    val files = ConcurrentHashMap<String, StoredFile>()

    val users: List<JsonObject> get() = root.arr("users").objs()
    fun user(id: Int): JsonObject? = users.firstOrNull { it.int("id") == id }
    fun userByEmail(email: String): JsonObject? = users.firstOrNull { it.str("email").equals(email.trim(), ignoreCase = true) }

    /** The data one trainer holds for one client ("records" -> "<trainer>/<client>"). */
    fun record(trainer: Int, client: Int): JsonObject = root.obj("records").obj("$trainer/$client")

    fun nextId(): Int = ids.incrementAndGet()

    /** Wire value of an app enum entry, e.g. value("CheckInState", "Yes"); the table is data.json's "values". */
    fun value(enum: String, entry: String): String = root.obj("values").obj(enum).str(entry)

    /** Enum entry of a wire value, e.g. entry("ScheduleEventType", "Program"); null when unknown. */
    fun entry(enum: String, value: String): String? = root.obj("values").obj(enum).entrySet().firstOrNull { it.value.asString == value }?.key

    fun saveFile(name: String, contentType: String, bytes: ByteArray): String {
        val key = "${nextId()}-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        files[key] = StoredFile(contentType, bytes)
        return baseUrl + "files/" + key
    }

    companion object {
        fun dataFile(): File = File(System.getProperty("ptd.data") ?: "stubs/ptd-api/data.json")

        /** Reads the data file and resolves its placeholders: `{base}`, `%Enum.Entry%` and relative dates `@d+N HH:mm|pattern`. */
        fun load(file: File, baseUrl: String): PtdStore {
            val raw = JsonParser.parseString(file.readText()).asJsonObject
            val values = raw.obj("values")
            val resolved = resolve(raw) { s ->
                val enumRef = Regex("^%(\\w+)\\.(\\w+)%$").find(s)
                when {
                    enumRef != null -> JsonPrimitive(values.obj(enumRef.groupValues[1]).str(enumRef.groupValues[2]))
                    s.startsWith("@d") -> Dates.relative(s)
                    else -> JsonPrimitive(s.replace("{base}", baseUrl))
                }
            }.asJsonObject
            return PtdStore(resolved, baseUrl)
        }

        private fun resolve(e: JsonElement, f: (String) -> JsonElement): JsonElement = when {
            e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, resolve(v, f)) } }
            e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(resolve(it, f)) } }
            e.isJsonPrimitive && e.asJsonPrimitive.isString -> f(e.asString)
            else -> e
        }
    }
}

/** The app's date formats (taldarel/shared/helpers/DateExtensions.kt), in this machine's time zone, as the app uses them. */
object Dates {
    const val DAY = "E d MMM yy"                 // serverDate
    const val DAY_TIME = "E MMM d yyyy h:mm:ss a" // serverDateTime
    private val inputs = listOf(DAY_TIME, "E d MMM yy, h:mm a", "E d MMM yy, H:mm", "E MMM d yyyy h:mm a")

    fun fmt(pattern: String): DateTimeFormatter = DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)
    fun day(d: LocalDate): String = d.format(fmt(DAY))
    fun dayTime(t: LocalDateTime): String = t.format(fmt(DAY_TIME))
    fun now(): LocalDateTime = LocalDateTime.now().withNano(0)
    fun epoch(t: LocalDateTime): Long = t.atZone(ZoneId.systemDefault()).toEpochSecond()

    /** A date and time in any of the forms the app sends (serverDateTime, serverDate, epoch). */
    fun parseDayTime(s: String?): LocalDateTime? {
        if (s.isNullOrBlank()) return null
        for (p in inputs) runCatching { return LocalDateTime.parse(s.trim(), fmt(p)) }
        parseDay(s)?.let { return it.atStartOfDay() }
        s.trim().toLongOrNull()?.let { n -> return LocalDateTime.ofInstant(Instant.ofEpochMilli(if (n > 100000000000L) n else n * 1000), ZoneId.systemDefault()) }
        return null
    }

    /** A day in serverDate (or serverDateTime, or dd/MM/yyyy) form. */
    fun parseDay(s: String?): LocalDate? {
        if (s.isNullOrBlank()) return null
        for (p in listOf(DAY, "dd/MM/yyyy", "d MMM yyyy")) runCatching { return LocalDate.parse(s.trim(), fmt(p)) }
        for (p in inputs) runCatching { return LocalDateTime.parse(s.trim(), fmt(p)).toLocalDate() }
        return null
    }

    /** The Monday..Sunday week holding [d]. */
    fun week(d: LocalDate): List<LocalDate> = d.with(DayOfWeek.MONDAY).let { m -> (0L..6L).map { m.plusDays(it) } }

    /** `@d+N`, `@d-N HH:mm`, optionally `|pattern` (or `|epoch`, `|epochnum`): N days from today. */
    fun relative(s: String): JsonElement {
        val m = Regex("^@d([+-]\\d+)?(?: (\\d{1,2}):(\\d{2}))?(?:\\|(.+))?$").find(s) ?: return JsonPrimitive(s)
        val (days, h, min, pattern) = m.destructured
        val d = LocalDate.now().plusDays(days.ifEmpty { "0" }.toLong())
        val t = if (h.isEmpty()) d.atStartOfDay() else d.atTime(LocalTime.of(h.toInt(), min.toInt()))
        return when {
            pattern == "epoch" -> JsonPrimitive(epoch(t).toString())
            pattern == "epochnum" -> JsonPrimitive(epoch(t))
            pattern.isNotEmpty() -> JsonPrimitive(t.format(fmt(pattern)))
            h.isEmpty() -> JsonPrimitive(day(d))
            else -> JsonPrimitive(dayTime(t))
        }
    }
}

/** HS256 JWTs: base64url(header).base64url(payload).signature, unpadded (RFC 7519). */
object Jwt {
    private fun b64(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)
    private fun hmac(secret: String, s: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }.doFinal(s.toByteArray())

    fun sign(payload: JsonObject, secret: String): String {
        val head = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64(gson.toJson(payload).toByteArray())
        return head + "." + b64(hmac(secret, head))
    }

    /** The payload when the signature holds and the token has not expired, else null. */
    fun verify(token: String, secret: String): JsonObject? {
        val parts = token.split(".")
        if (parts.size != 3 || b64(hmac(secret, parts[0] + "." + parts[1])) != parts[2]) return null
        val payload = runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject }.getOrNull() ?: return null
        if (payload.has("exp") && payload["exp"].asLong < Instant.now().epochSecond) return null
        return payload
    }
}

// ----- JSON helpers -----

internal fun JsonObject.str(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
internal fun JsonObject.strOrNull(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
internal fun JsonObject.int(k: String): Int = get(k)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull() ?: 0
internal fun JsonObject.bool(k: String, default: Boolean = false): Boolean = get(k)?.takeIf { !it.isJsonNull }?.asBoolean ?: default
internal fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
internal fun JsonObject.obj(k: String): JsonObject = get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { add(k, it) }
internal fun JsonArray.objs(): List<JsonObject> = map { it.asJsonObject }
internal fun JsonArray.ints(): List<Int> = map { it.asInt }

/** Builds a JSON object; values may be JSON elements, strings, numbers, booleans, lists, maps or null. */
internal fun jobj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, jval(v)) } }

internal fun jval(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(jval(it)) } }
    else -> gson.toJsonTree(v)
}

/** Copies the named fields of [o] (those it has) into a new object. */
internal fun pick(o: JsonObject, vararg keys: String): JsonObject = JsonObject().also { r -> keys.forEach { k -> o.get(k)?.let { r.add(k, it.deepCopy()) } } }
