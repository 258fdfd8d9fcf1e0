// Stand-in for the PTD backend (the app's REST API, which can't be had): dashboard and schedule (events, their
// linked items, check-in, move, delete, the client's own events).
package taldarel.stubs.ptd

import com.google.gson.JsonObject
import java.time.LocalDateTime

internal fun eventKind(store: PtdStore, ev: JsonObject): String = store.entry("ScheduleEventType", ev.str("type")) ?: "Event"
private fun eventTime(ev: JsonObject): LocalDateTime = Dates.parseDayTime(ev.str("date")) ?: LocalDateTime.MIN
private fun events(c: ApiCall): List<JsonObject> = c.rec.arr("events").objs().sortedBy { eventTime(it) }
private fun event(c: ApiCall): JsonObject = c.rec.arr("events").objs().firstOrNull { it.int("id") == c.pInt("event") } ?: throw HttpError(404, "no such event")

/** The app's `ScheduleEvent`, with `linked_item` made from what the event links to (content_id) by its type. */
internal fun eventJson(c: ApiCall, ev: JsonObject, withData: Boolean = true): JsonObject {
    val id = ev.int("content_id")
    var subType = ev.str("sub_type")
    fun linked(type: Int, title1: String, title2: String, url: String, data: JsonObject?) =
        jobj("content_type" to type, "content_id" to id, "title_1" to title1, "title_2" to title2, "url" to url, "data" to data?.takeIf { withData })
    val linked: JsonObject? = when (eventKind(c.store, ev)) {
        "Program" -> c.rec.arr("programs").objs().firstOrNull { it.int("id") == id }?.let { p ->
            val w = p.arr("workouts").objs().firstOrNull { it.int("workout_number") == ev.int("workout_number") }
            linked(1, p.str("name"), w?.str("title") ?: "", "", jobj("program_id" to id.toString(), "workout_number" to ev.int("workout_number").toString()))
        }
        "Assessment" -> c.rec.arr("assessments").objs().firstOrNull { it.int("id") == id }?.let { a ->
            linked(2, a.str("name"), "", assessmentUrl(c, a), assessmentJson(c, a))
        }
        "FillForm" -> c.rec.arr("forms").objs().firstOrNull { it.int("id") == id }?.let { f ->
            linked(3, f.str("name"), "", formUrl(c, f), formJson(c, f))
        }
        "ViewCoaching" -> c.rec.arr("coaching").objs().firstOrNull { it.int("id") == id }?.let { a ->
            if (subType.isEmpty()) subType = a.str("type")
            linked(4, a.str("name"), "", a.str("url"), jobj("body" to a.str("body")))
        }
        "Habit" -> c.rec.arr("habits").objs().firstOrNull { it.int("id") == id }?.let { h -> linked(5, h.str("title"), "", "", null) }
        else -> null
    }
    return jobj("id" to ev.int("id"), "date" to ev.str("date"), "checked_in_as" to ev.str("checked_in_as"), "note" to ev.str("note"),
        "title" to ev.str("title"), "type" to ev.str("type"), "sub_type" to subType, "linked_item" to linked)
}

internal fun Router.scheduleRoutes() {
    // The events of the day of `time` (now when absent or unreadable), the coming week's events, the unread
    // message count, the signed-in user's profile and the trainer's bio.
    get("P/dashboard") { c ->
        val day = (Dates.parseDayTime(c.q("time")) ?: Dates.now()).toLocalDate()
        val all = events(c)
        jobj(
            "today" to all.filter { eventTime(it).toLocalDate() == day }.map { eventJson(c, it) },
            "user_can_move_events" to c.rec.bool("user_can_move_events", true),
            "events" to all.filter { eventTime(it).toLocalDate().let { d -> d > day && d <= day.plusDays(7) } }.map { eventJson(c, it) },
            "unread_message_count" to unreadCount(c.store, c.me.int("id")),
            "user_profile" to userJson(c.me),
            "about_trainer" to (c.store.user(c.t)?.str("about") ?: "")
        )
    }

    // With start and end, the events in [start, end); with itemsWithData=0, the coming events without
    // their linked items' data (reminders); with neither, every event as a bare list.
    get("P/schedule") { c ->
        val start = c.q("start")
        val end = c.q("end")
        when {
            start != null && end != null -> {
                val from = Dates.parseDayTime(start) ?: throw HttpError(400, "bad start")
                val to = Dates.parseDayTime(end) ?: throw HttpError(400, "bad end")
                jobj("user_can_move_events" to c.rec.bool("user_can_move_events", true),
                    "events" to events(c).filter { eventTime(it) >= from && eventTime(it) < to }.map { eventJson(c, it) })
            }
            c.q("itemsWithData") != null -> jobj("user_can_move_events" to c.rec.bool("user_can_move_events", true),
                "events" to events(c).filter { eventTime(it) >= Dates.now() }.map { eventJson(c, it, withData = c.q("itemsWithData") != "0") })
            else -> events(c).map { eventJson(c, it) }
        }
    }

    get("P/scheduleEvent/{event}") { c -> eventJson(c, event(c)) }

    post("P/scheduleEvent/{event}/checkIn") { c -> event(c).addProperty("checked_in_as", c.need("checkin_as")) }

    post("P/scheduleEvent/{event}/move") { c ->
        if (!c.rec.bool("user_can_move_events", true)) throw HttpError(403, "events can't be moved")
        val ev = event(c)
        val to = Dates.parseDayTime(c.need("date")) ?: throw HttpError(400, "bad date")
        ev.addProperty("date", Dates.dayTime(to))
    }

    // Only the client's own events can be deleted.
    delete("P/scheduleEvent/{event}") { c ->
        val ev = event(c)
        if (eventKind(c.store, ev) != "Client") throw HttpError(403, "only your own events can be deleted")
        c.rec.arr("events").remove(ev)
    }

    // A new event of the client's own type, its date in serverDateTime form.
    post("P/addClientScheduleEvent") { c ->
        val date = runCatching { LocalDateTime.parse(c.need("date"), Dates.fmt(Dates.DAY_TIME)) }.getOrNull() ?: throw HttpError(400, "bad date")
        val title = c.need("title").trim()
        if (title.isEmpty()) throw HttpError(400, "title required")
        val ev = jobj("id" to c.store.nextId(), "date" to Dates.dayTime(date), "checked_in_as" to c.store.value("CheckInState", "Missed"),
            "note" to (c.q("note") ?: ""), "title" to title, "type" to c.store.value("ScheduleEventType", "Client"), "sub_type" to "")
        c.rec.arr("events").add(ev)
        jobj("status" to true, "id" to ev.int("id"))
    }
}
