// Stand-in for the PTD backend (the app's REST API, which can't be had): tracking — food diary and drinks,
// MyFitnessPal, adherence chart, progress photos, results tracking and habits.
package taldarel.stubs.ptd

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime

private fun weekOf(c: ApiCall): List<String> = Dates.week(Dates.parseDay(c.need("date")) ?: throw HttpError(400, "bad date")).map { Dates.day(it) }
private fun day(s: String): String = Dates.parseDay(s)?.let { Dates.day(it) } ?: throw HttpError(400, "bad date")
/** The day of a date sent in serverDateTime form (a meal's, a progress photo's). */
private fun dayOfDayTime(s: String): String =
    runCatching { Dates.day(LocalDateTime.parse(s, Dates.fmt(Dates.DAY_TIME)).toLocalDate()) }.getOrNull() ?: throw HttpError(400, "bad date")
private val drinkKinds = listOf("coffee", "tea", "water", "juice", "milk", "alcohol")
private val meals = listOf("meal1", "meal2", "meal3", "meal4", "meal5", "meal6", "drink")

private fun entryJson(e: JsonObject) = pick(e, "id", "name", "description", "time_added", "is_feedback", "date_string", "photo_url")

private fun trackingItem(c: ApiCall): JsonObject =
    c.rec.arr("results_tracking").objs().firstOrNull { it.str("id") == c.p("item") } ?: throw HttpError(404, "no such item")

/** The app's `ResultTracking` of a stored item (its records kept in the item's "records"). */
private fun trackingJson(i: JsonObject) = resultHistory(i.arr("records").objs()).apply {
    addProperty("id", i.str("id")); addProperty("name", i.str("name")); addProperty("preset_id", i.str("preset_id"))
    addProperty("form_video_url", i.str("form_video_url")); add("recordsets", i.arr("recordsets").deepCopy())
}

private fun habitEvents(c: ApiCall, habitId: String) = c.rec.arr("events").objs()
    .filter { eventKind(c.store, it) == "Habit" && it.int("content_id").toString() == habitId }
    .sortedBy { Dates.parseDayTime(it.str("date")) }

internal fun Router.trackingRoutes() {
    // The diary entries and the drinks of each day of the Monday–Sunday week holding `date`.
    get("P/foodDiary") { c ->
        val week = weekOf(c)
        val diary = c.rec.obj("food_diary")
        jobj("using_mfp" to diary.bool("using_mfp"),
            "diary" to diary.arr("entries").objs().filter { it.str("date_string") in week }
                .sortedWith(compareBy({ Dates.parseDay(it.str("date_string")) }, { it.int("time_added") })).map { entryJson(it) },
            "drinks" to week.map { d ->
                diary.arr("drinks").objs().firstOrNull { it.str("date") == d }?.let { pick(it, "date", *drinkKinds.toTypedArray()) }
                    ?: jobj("date" to d, *drinkKinds.map { it to 0 }.toTypedArray())
            })
    }

    // The MyFitnessPal days of that week (as imported).
    get("P/foodDiaryMyFitnessPal") { c ->
        val week = weekOf(c)
        c.rec.obj("food_diary").arr("mfp").objs().filter { it.str("date") in week }
    }

    // A meal (parts name, description, optional food_diary_photo) on `date`.
    post("P/addFoodDiaryEntry") { c ->
        val e = jobj("id" to c.store.nextId(), "name" to c.part("name").text, "description" to (c.parts["description"]?.text ?: ""),
            "time_added" to Dates.epoch(Dates.now()), "is_feedback" to false, "date_string" to dayOfDayTime(c.need("date")),
            "photo_url" to (c.parts["food_diary_photo"]?.let { c.saveFile(it) } ?: ""))
        c.rec.obj("food_diary").arr("entries").add(e)
        jobj("status" to true, "id" to e.int("id"))
    }

    // The meal `id` gets the posted name, description, date (and photo).
    post("P/editFoodDiaryEntry") { c ->
        val id = c.need("id").toIntOrNull()
        val e = c.rec.obj("food_diary").arr("entries").objs().firstOrNull { it.int("id") == id } ?: throw HttpError(404, "no such entry")
        e.addProperty("name", c.part("name").text)
        e.addProperty("description", c.parts["description"]?.text ?: "")
        e.addProperty("date_string", dayOfDayTime(c.need("date")))
        c.parts["food_diary_photo"]?.let { e.addProperty("photo_url", c.saveFile(it)) }
        jobj("status" to true, "id" to e.int("id"))
    }

    delete("P/foodDiaryEntry/{entryId}") { c ->
        val list = c.rec.obj("food_diary").arr("entries")
        list.remove(list.objs().firstOrNull { it.int("id") == c.pInt("entryId") } ?: throw HttpError(404, "no such entry"))
    }

    // The day's drink counts are replaced.
    post("P/saveFoodDiaryDrinks") { c ->
        val body = c.json()
        val d = day(body.str("date"))
        if (drinkKinds.any { body.int(it) < 0 }) throw HttpError(400, "negative count")
        val list = c.rec.obj("food_diary").arr("drinks")
        list.objs().filter { it.str("date") == d }.forEach { list.remove(it) }
        list.add(jobj("date" to d, *drinkKinds.map { it to body.int(it) }.toTypedArray()))
    }

    // One chart per day of the week holding `date` (unset meals as the N/A state).
    get("P/adherenceChart") { c ->
        val na = c.store.value("AdherenceChartState", "NA")
        weekOf(c).map { d ->
            c.rec.arr("adherence").objs().firstOrNull { it.str("date") == d }?.let { pick(it, *meals.toTypedArray(), "date") }
                ?: jobj("date" to d, *meals.map { it to na }.toTypedArray())
        }
    }

    // The day's chart is replaced.
    post("P/adherenceChart") { c ->
        val body = c.json()
        val d = day(body.str("date"))
        val list = c.rec.arr("adherence")
        list.objs().filter { it.str("date") == d }.forEach { list.remove(it) }
        list.add(jobj("date" to d, *meals.map { it to body.str(it) }.toTypedArray()))
        jobj("status" to true)
    }

    // The progress photos, newest first.
    get("P/progressPhotos") { c ->
        c.rec.arr("progress_photos").objs().sortedWith(compareByDescending<JsonObject> { Dates.parseDay(it.str("date")) ?: LocalDate.MIN }.thenByDescending { it.int("uploaded") })
    }

    // The photo (part progress_photo) with the caption as given, on the day of `date`.
    post("P/progressPhoto") { c ->
        val url = c.saveFile(c.part("progress_photo"))
        val p = jobj("id" to c.store.nextId(), "photo_url" to url, "original_url" to url, "text" to (c.q("text") ?: ""),
            "date" to dayOfDayTime(c.need("date")), "uploaded" to Dates.epoch(Dates.now()))
        c.rec.arr("progress_photos").add(p)
        jobj("status" to true, "id" to p.int("id"))
    }

    delete("P/progressPhoto/{photoId}") { c ->
        val list = c.rec.arr("progress_photos")
        list.remove(list.objs().firstOrNull { it.int("id") == c.pInt("photoId") } ?: throw HttpError(404, "no such photo"))
    }

    get("P/resultsTracking") { c -> jobj("items" to c.rec.arr("results_tracking").objs().map { trackingJson(it) }) }

    get("P/resultsTrackingItem/{item}/editRecord") { c -> trackingJson(trackingItem(c)) }

    post("P/resultsTrackingItem/{item}/addRecord") { c ->
        val i = trackingItem(c)
        jobj("status" to true, "saved" to resultRecord(addResult(c.store, i.arr("records"), c.json())), "item" to trackingJson(i))
    }

    post("P/resultsTrackingItem/{item}/editRecord") { c ->
        val i = trackingItem(c)
        jobj("status" to true, "saved" to resultRecord(editResult(c.store, i.arr("records"), c.json())), "item" to trackingJson(i))
    }

    delete("P/resultsTrackingItem/{item}/deleteRecord") { c ->
        deleteResult(trackingItem(c).arr("records"), c.need("date"), c.need("set_number").toIntOrNull() ?: throw HttpError(400, "bad set_number"))
    }

    // Each habit with its scheduled events (the schedule's habit events) and the next one not yet past.
    get("P/habits") { c ->
        val now = Dates.now()
        c.rec.arr("habits").objs().map { h ->
            val events = habitEvents(c, h.str("id")).map { jobj("id" to it.int("id"), "date" to it.str("date"), "checked_in_as" to it.strOrNull("checked_in_as")) }
            jobj("id" to h.str("id"), "title" to h.str("title"), "note" to h.str("note"), "scheduled_events" to events,
                "next" to events.firstOrNull { (Dates.parseDayTime(it.str("date")) ?: now) >= now.toLocalDate().atStartOfDay() })
        }
    }

    // The habit event (a schedule event) is checked in as yes / no.
    post("P/habitCheckin") { c ->
        val id = c.need("event_id").toIntOrNull()
        val ev = c.rec.arr("events").objs().firstOrNull { it.int("id") == id && eventKind(c.store, it) == "Habit" } ?: throw HttpError(404, "no such habit event")
        ev.addProperty("checked_in_as", c.need("checkin_as"))
        jobj("status" to true)
    }
}
