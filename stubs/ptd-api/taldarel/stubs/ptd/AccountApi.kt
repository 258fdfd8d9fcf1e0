// Stand-in for the PTD backend (the app's REST API, which can't be had): log-in, profile, trainers, clients,
// profile photo (user/settings), push registration, unread message count, and the files it serves.
package taldarel.stubs.ptd

import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import javax.imageio.ImageIO

/** The app's `User` for a stored user. */
internal fun userJson(u: JsonObject): JsonObject = jobj(
    "client_id" to (if (u.str("type") == "client") u.int("id") else null),
    "first_name" to u.str("first_name"), "last_name" to u.str("last_name"),
    "profile_image" to u.strOrNull("profile_image"), "has" to u.get("has")?.deepCopy()
)

/** The app's `Trainer` for a stored trainer. */
internal fun trainerJson(u: JsonObject): JsonObject = jobj(
    "trainer_id" to u.int("id"), "first_name" to u.str("first_name"), "last_name" to u.str("last_name"),
    "trainer_image" to u.str("profile_image"), "theme" to u.get("theme")?.deepCopy()
)

internal fun Router.accountRoutes() {
    // Email and password (form fields of the body) checked against the users; 401 when they don't match, 403 for an account without a subscription.
    post("user/login", Auth.NONE) { c ->
        val u = c.store.userByEmail(c.field("email"))
        if (u == null || u.str("password") != c.field("password")) throw HttpError(401, "wrong email or password")
        if (!u.bool("subscription", true)) throw HttpError(403, "no valid subscription")
        val now = Instant.now().epochSecond
        val payload = jobj(
            "iss" to c.store.baseUrl, "iat" to now, "exp" to now + 30L * 24 * 3600,
            "data" to jobj("user_id" to u.int("id").toString(), "type" to u.str("type"), "bundle" to c.field("bundle"))
        )
        jobj("token" to Jwt.sign(payload, c.store.root.str("jwt_secret")))
    }

    get("user/profile") { c -> userJson(c.me) }

    // A client's trainers that hold a valid subscription; a trainer gets itself (the app takes the first as "self")
    // while its own subscription holds.
    get("user/trainers") { c ->
        if (c.me.str("type") == "trainer") listOf(c.me).filter { it.bool("subscription", true) }.map { trainerJson(it) }
        else c.me.arr("trainers").ints().mapNotNull { c.store.user(it) }.filter { it.bool("subscription", true) }.map { trainerJson(it) }
    }

    get("user/clients") { c -> c.me.arr("clients").ints().mapNotNull { c.store.user(it) }.map { userJson(it) } }

    // The new profile photo is stored and becomes the user's profile_image.
    post("user/settings") { c ->
        val url = c.saveFile(c.part("user_image"))
        c.me.addProperty("profile_image", url)
        jobj("image_url" to url)
    }

    // The device token is kept with the user.
    post("user/registerPushNotifications") { c ->
        val token = c.need("token")
        val tokens = c.me.arr("push_tokens")
        if (tokens.none { it.asJsonObject.str("token") == token }) tokens.add(jobj("os" to (c.q("os") ?: ""), "token" to token))
    }

    get("user/unreadMessageCount") { c -> jobj("unread_message_count" to unreadCount(c.store, c.me.int("id"))) }

    // Uploaded files; a seeded file name not uploaded gets a placeholder made on first request.
    get("files/{name}", Auth.NONE) { c ->
        val name = c.p("name")
        val f = c.store.files[name] ?: placeholder(name)?.also { c.store.files[name] = it } ?: throw HttpError(404, "no file $name")
        Reply(200, f.bytes, f.contentType)
    }
}

private fun placeholder(name: String): StoredFile? {
    val ext = name.substringAfterLast('.', "").lowercase()
    return when (ext) {
        "png", "jpg", "jpeg" -> {
            val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
            val rgb = 0x404040 or (name.hashCode() and 0x7f7f7f)
            for (x in 0 until 96) for (y in 0 until 96) img.setRGB(x, y, rgb)
            val out = ByteArrayOutputStream()
            ImageIO.write(img, if (ext == "png") "png" else "jpg", out)
            StoredFile(if (ext == "png") "image/png" else "image/jpeg", out.toByteArray())
        }
        else -> null
    }
}
