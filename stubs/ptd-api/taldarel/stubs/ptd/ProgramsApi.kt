// Stand-in for the PTD backend (the app's REST API, which can't be had): programs, workouts, exercise results and
// exercise form videos. Exercises come from the library in data.json ("exercises"); programs hold their details.
package taldarel.stubs.ptd

import com.google.gson.JsonArray
import com.google.gson.JsonObject

// ----- result records (shared with results tracking) -----
// A stored record: { date (serverDate), set_number, note, note_id, records: [{id, recordset_id, record, record_id}], … }

private fun sameDay(a: String, b: String) = a == b || (Dates.parseDay(a) != null && Dates.parseDay(a) == Dates.parseDay(b))
private fun normalDay(s: String) = Dates.parseDay(s)?.let { Dates.day(it) } ?: s

/** The app's `ResultRecord` for a stored record. */
internal fun resultRecord(r: JsonObject) = pick(r, "date", "note", "note_id", "records", "set_number")

/** `latest_record` and `records_by_day` (days oldest first, sets in order) of stored records. */
internal fun resultHistory(records: List<JsonObject>): JsonObject {
    val days = records.groupBy { it.str("date") }.entries.sortedBy { Dates.parseDay(it.key) }
    val latest = records.maxWithOrNull(compareBy<JsonObject>({ Dates.parseDay(it.str("date")) }, { it.int("set_number") }))
    return jobj(
        "latest_record" to latest?.let { resultRecord(it) },
        "records_by_day" to days.map { (day, sets) ->
            jobj("date" to day, "sets" to sets.sortedBy { it.int("set_number") }.map { pick(it, "set_number", "note", "note_id", "records") })
        }
    )
}

/** Stores a posted `ResultRecord` as the next set of its day; [extra] fields are kept with it. */
internal fun addResult(store: PtdStore, list: JsonArray, body: JsonObject, extra: JsonObject = JsonObject(), inSameList: (JsonObject) -> Boolean = { true }): JsonObject {
    val date = normalDay(body.str("date").ifEmpty { throw HttpError(400, "date required") })
    val set = body.get("set_number")?.takeIf { !it.isJsonNull }?.asInt
        ?: ((list.objs().filter { inSameList(it) && sameDay(it.str("date"), date) }.maxOfOrNull { it.int("set_number") } ?: 0) + 1)
    val r = jobj("date" to date, "set_number" to set, "note" to body.str("note"), "note_id" to store.nextId().toString(), "records" to resultValues(store, body))
    extra.entrySet().forEach { (k, v) -> r.add(k, v) }
    list.add(r)
    return r
}

private fun resultValues(store: PtdStore, body: JsonObject) = body.arr("records").objs().map {
    val id = store.nextId().toString()
    jobj("id" to id, "recordset_id" to it.str("recordset_id"), "record" to it.str("record"), "record_id" to id)
}

/** Replaces the set of the posted date and set_number (stored as a new set when that day has no such set). */
internal fun editResult(store: PtdStore, list: JsonArray, body: JsonObject, extra: JsonObject = JsonObject(), inSameList: (JsonObject) -> Boolean = { true }): JsonObject {
    val set = body.get("set_number")?.takeIf { !it.isJsonNull }?.asInt ?: throw HttpError(400, "set_number required")
    val r = list.objs().firstOrNull { inSameList(it) && sameDay(it.str("date"), body.str("date")) && it.int("set_number") == set }
        ?: return addResult(store, list, body, extra, inSameList)
    r.addProperty("note", body.str("note"))
    r.add("records", jval(resultValues(store, body)))
    return r
}

internal fun deleteResult(list: JsonArray, date: String, set: Int, inSameList: (JsonObject) -> Boolean = { true }) {
    val r = list.objs().firstOrNull { inSameList(it) && sameDay(it.str("date"), date) && it.int("set_number") == set } ?: throw HttpError(404, "no such result")
    list.remove(r)
}

// ----- programs -----

private fun library(c: ApiCall, exerciseId: Int): JsonObject =
    c.store.root.arr("exercises").objs().firstOrNull { it.int("exercise_id") == exerciseId } ?: throw HttpError(500, "exercise $exerciseId not in the library")

private fun program(c: ApiCall, id: Int): JsonObject = c.rec.arr("programs").objs().firstOrNull { it.int("id") == id } ?: throw HttpError(404, "no such program")

/** The program holding an exercise detail (an exercise as placed in a workout), and the detail. */
private fun detail(c: ApiCall, detailId: Int): Pair<JsonObject, JsonObject> {
    for (p in c.rec.arr("programs").objs()) for (w in p.arr("workouts").objs()) for (s in w.arr("sections").objs())
        for (e in s.arr("exercises").objs()) if (e.int("detail_id") == detailId) return p to e
    throw HttpError(404, "no such exercise")
}

/** The app's `ExerciseResult` of a library exercise: all its results for this client, or those of one program. */
private fun exerciseResult(c: ApiCall, exerciseId: Int, programId: Int? = null): JsonObject {
    val records = c.rec.arr("exercise_results").objs().filter { it.int("exercise_id") == exerciseId && (programId == null || it.int("program_id") == programId) }
    return resultHistory(records).apply {
        add("recordsets", library(c, exerciseId).arr("recordsets").deepCopy())
        addProperty("form_video_url", c.rec.obj("form_videos").str(exerciseId.toString()))
    }
}

private fun listItem(p: JsonObject, workout: JsonObject? = null) = jobj(
    "id" to p.int("id"), "name" to p.str("name"), "first_live_date" to p.str("first_live_date"),
    "number_of_workouts" to p.arr("workouts").size(),
    "matching_workout_name" to workout?.str("title"), "matching_workout_number" to workout?.int("workout_number")
)

/** Performing order of a workout's exercise details: a set of each exercise in turn, circuits round by round. */
private fun sequence(store: PtdStore, sections: List<JsonObject>): List<Int> {
    val out = mutableListOf<Int>()
    val start = store.value("Circuit", "Start")
    val inCircuit = setOf(start, store.value("Circuit", "Connected"), store.value("Circuit", "End"))
    for (s in sections) {
        val group = mutableListOf<JsonObject>()
        fun flush() {
            val rounds = group.maxOfOrNull { it.str("sets").toIntOrNull() ?: 1 } ?: 0
            for (r in 1..rounds) group.filter { (it.str("sets").toIntOrNull() ?: 1) >= r }.forEach { out.add(it.int("detail_id")) }
            group.clear()
        }
        for (e in s.arr("exercises").objs()) {
            val state = e.str("circuit_connection_state")
            if (state == start) flush()
            if (state in inCircuit) group.add(e)
            else { flush(); repeat(e.str("sets").toIntOrNull() ?: 1) { out.add(e.int("detail_id")) } }
            if (state == store.value("Circuit", "End")) flush()
        }
        flush()
    }
    return out
}

/** The app's `Program`: workouts with their sections and exercises (library exercise + its detail), the exercise
 *  descriptions (each exercise's `description` indexes them) and the client's results keyed by exercise_id. */
private fun programJson(c: ApiCall, p: JsonObject): JsonObject {
    val descriptions = mutableListOf<String>()
    val exerciseIds = linkedSetOf<Int>()
    val workouts = p.arr("workouts").objs().map { w ->
        val sections = w.arr("sections").objs().map { s ->
            jobj("id" to s.int("id"), "section_number" to s.int("section_number"), "workout_number" to w.int("workout_number"),
                "title" to s.str("title"), "note" to s.str("note"),
                "exercises" to s.arr("exercises").objs().mapIndexed { i, d ->
                    val lib = library(c, d.int("exercise_id"))
                    exerciseIds.add(d.int("exercise_id"))
                    val text = lib.str("description")
                    if (text !in descriptions) descriptions.add(text)
                    jobj("name" to lib.str("name"), "thumb_url" to lib.str("thumb_url"), "poster_url" to lib.strOrNull("poster_url"),
                        "video_url" to lib.str("video_url"), "has_video" to lib.str("video_url").isNotEmpty(), "position" to i + 1,
                        "section" to s.str("title"), "section_position" to s.int("section_number"), "workout" to w.int("workout_number"),
                        "sets" to d.str("sets"), "reps" to d.str("reps"), "time" to d.str("time"), "tempo" to d.str("tempo"),
                        "intensity" to d.str("intensity"), "rest" to d.str("rest"), "exercise_id" to d.int("exercise_id"),
                        "detail_id" to d.int("detail_id"), "description" to descriptions.indexOf(text),
                        "form_video_url" to c.rec.obj("form_videos").strOrNull(d.int("exercise_id").toString()),
                        "circuit_connection_state" to d.str("circuit_connection_state").ifEmpty { c.store.value("Circuit", "None") })
                })
        }
        jobj("id" to w.int("id"), "workout_number" to w.int("workout_number"), "title" to w.str("title"), "note" to w.str("note"),
            "exercise_sequence" to sequence(c.store, w.arr("sections").objs()), "sections" to sections)
    }
    return jobj("program_id" to p.int("id"), "title" to p.str("name"), "instructions" to p.str("instructions"),
        "attachments" to p.arr("attachments"), "workouts" to workouts, "descriptions" to descriptions,
        "results" to JsonObject().also { r -> exerciseIds.forEach { r.add(it.toString(), exerciseResult(c, it)) } })
}

internal fun Router.programRoutes() {
    // All programs, or those matching the search: a program hit is the program, a workout hit names the workout.
    get("P/programs") { c ->
        val programs = c.rec.arr("programs").objs().sortedBy { Dates.parseDay(it.str("first_live_date")) }
        val term = c.q("search")?.trim()?.lowercase()
        if (term.isNullOrEmpty()) programs.map { listItem(it) }
        else programs.flatMap { p ->
            (if (p.str("name").lowercase().contains(term)) listOf(listItem(p)) else listOf()) +
                p.arr("workouts").objs().filter { it.str("title").lowercase().contains(term) }.map { listItem(p, it) }
        }
    }

    // One program (includeResults=1&separateResultsDescriptions=1 always, eventId for a scheduled workout).
    get("P/program/{programId}") { c -> programJson(c, program(c, c.pInt("programId"))) }

    // {exercise} is the exercise's detail_id; thisProgramOnly keeps the results recorded in its program.
    get("P/exercise/{exercise}/results") { c ->
        val (p, d) = detail(c, c.pInt("exercise"))
        exerciseResult(c, d.int("exercise_id"), if (c.q("thisProgramOnly") == "true") p.int("id") else null)
    }

    // Stored as the next set of its day; `saved` is what the app shows as the last result.
    post("P/exercise/{exercise}/addRecord") { c ->
        val (p, d) = detail(c, c.pInt("exercise"))
        val exerciseId = d.int("exercise_id")
        val saved = addResult(c.store, c.rec.arr("exercise_results"), c.json(), jobj("exercise_id" to exerciseId, "program_id" to p.int("id"))) { it.int("exercise_id") == exerciseId }
        jobj("status" to true, "saved" to resultRecord(saved), "item" to JsonObject())
    }

    post("P/exercise/{exercise}/editRecord") { c ->
        val (p, d) = detail(c, c.pInt("exercise"))
        val exerciseId = d.int("exercise_id")
        val saved = editResult(c.store, c.rec.arr("exercise_results"), c.json(), jobj("exercise_id" to exerciseId, "program_id" to p.int("id"))) { it.int("exercise_id") == exerciseId }
        jobj("status" to true, "saved" to resultRecord(saved), "item" to JsonObject())
    }

    delete("P/exercise/{exercise}/deleteRecord") { c ->
        val exerciseId = detail(c, c.pInt("exercise")).second.int("exercise_id")
        deleteResult(c.rec.arr("exercise_results"), c.need("date"), c.need("set_number").toIntOrNull() ?: throw HttpError(400, "bad set_number")) { it.int("exercise_id") == exerciseId }
    }

    // The client's form video for the exercise, returned later as form_video_url.
    post("P/exercise/{exercise}/video") { c ->
        val exerciseId = detail(c, c.pInt("exercise")).second.int("exercise_id")
        val url = c.saveFile(c.part("exercise_form_video"))
        c.rec.obj("form_videos").addProperty(exerciseId.toString(), url)
        jobj("status" to true, "url" to url)
    }
}
