// Stand-in for the PTD backend (the app's REST API, which can't be had): coaching library, assessments (with the
// record-sheet web page the app's web view loads, and technique videos) and forms (with their web page).
package taldarel.stubs.ptd

import com.google.gson.JsonObject

private fun attachmentJson(a: JsonObject) = jobj("name" to a.str("name"), "type" to a.str("type"), "url" to a.strOrNull("url"), "body" to a.strOrNull("body"))
private fun coaching(c: ApiCall, type: String) = c.rec.arr("coaching").objs().filter { it.str("type") == c.store.value("AttachmentType", type) }.map { attachmentJson(it) }
private fun pagePath(c: ApiCall) = c.store.baseUrl + "user/trainer/${c.t}/client/${c.c}/"

internal fun assessmentUrl(c: ApiCall, a: JsonObject) = pagePath(c) + "assessment/${a.int("id")}/page"
internal fun formUrl(c: ApiCall, f: JsonObject) = pagePath(c) + "form/${f.int("id")}/page"
private fun sheetJson(s: JsonObject) = jobj("id" to s.int("id"), "name" to s.strOrNull("name"), "dated_string" to s.strOrNull("dated_string"))

/** The app's `Assessment`. */
internal fun assessmentJson(c: ApiCall, a: JsonObject) = jobj(
    "name" to a.str("name"), "url" to assessmentUrl(c, a),
    "initial_record_sheet_id" to (a.get("initial_record_sheet_id")?.asInt ?: a.arr("record_sheets").objs().first().int("id")),
    "first_live_date" to a.str("first_live_date"), "instructions" to a.str("instructions"),
    "record_sheets" to a.arr("record_sheets").objs().map { sheetJson(it) }, "attachments" to a.arr("attachments").objs().map { attachmentJson(it) }
)

/** The app's `AdminForm`. */
internal fun formJson(c: ApiCall, f: JsonObject) = jobj("name" to f.str("name"), "url" to formUrl(c, f), "signed" to f.bool("signed"), "first_live_date" to f.str("first_live_date"))

private fun assessment(c: ApiCall) = c.rec.arr("assessments").objs().firstOrNull { it.int("id") == c.pInt("id") } ?: throw HttpError(404, "no such assessment")
private fun form(c: ApiCall) = c.rec.arr("forms").objs().firstOrNull { it.int("id") == c.pInt("id") } ?: throw HttpError(404, "no such form")

private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
private fun script(e: Any?) = gson.toJson(jval(e)).replace("</", "<\\/")

private const val STYLE = "body{font-family:sans-serif;margin:12px;color:#222}label{display:block;margin:10px 0 2px;font-weight:bold}" +
    "input,textarea{width:100%;box-sizing:border-box;padding:6px;font-size:16px}button{margin-top:4px}.hint{color:#666}"

internal fun Router.coachingRoutes() {
    // Name or text of any coaching item holding the term (all items for an empty term).
    get("P/coaching") { c ->
        val term = (c.q("search") ?: "").trim().lowercase()
        c.rec.arr("coaching").objs().filter { term.isEmpty() || it.str("name").lowercase().contains(term) || it.str("body").lowercase().contains(term) }.map { attachmentJson(it) }
    }
    get("P/coaching/docs") { c -> coaching(c, "Doc") }
    get("P/coaching/pdfs") { c -> coaching(c, "Pdf") }
    get("P/coaching/spreadsheets") { c -> coaching(c, "Spreadsheet") }
    get("P/coaching/videos") { c -> coaching(c, "Video") }

    get("P/assessments") { c -> c.rec.arr("assessments").objs().map { assessmentJson(c, it) } }

    // The technique video uploaded for a test of a record sheet ("" when none yet).
    get("P/assessments/sheet/{sheet}/test/{test}/video") { c ->
        val v = c.rec.arr("assessment_videos").objs().firstOrNull { it.str("sheet_id") == c.p("sheet") && it.str("test_id") == c.p("test") }
        jobj("processing" to (v?.bool("processing") ?: false), "url" to (v?.str("url") ?: ""))
    }

    // Stores the video for sheet_id/test_id (replacing an earlier one).
    post("P/assessments/video") { c ->
        val sheet = c.need("sheet_id")
        val test = c.need("test_id")
        val url = c.saveFile(c.part("assessment_technique_video"))
        val list = c.rec.arr("assessment_videos")
        list.objs().filter { it.str("sheet_id") == sheet && it.str("test_id") == test }.forEach { list.remove(it) }
        list.add(jobj("sheet_id" to sheet, "test_id" to test, "url" to url, "processing" to false))
        jobj("status" to true, "url" to url)
    }

    get("P/forms") { c -> c.rec.arr("forms").objs().map { formJson(c, it) } }

    // The record-sheet page (Assessment.url), loaded by the app's web view with the Bearer token. It offers
    // PTD.appAPI.changeRecordSheet(id) and PTD.appAPI.saveRecordSheet() and answers through androidApp.postMessage:
    // {"event":"sheetSaved","saved":…,"sheets":[…]} and, from a test's video button, {"event":"recordVideo","testId","sheetId"}.
    get("P/assessment/{id}/page") { c ->
        val a = assessment(c)
        val data = jobj("initial" to assessmentJson(c, a)["initial_record_sheet_id"], "tests" to a.arr("tests"),
            "sheets" to a.arr("record_sheets").objs().map { s -> sheetJson(s).apply { add("values", s.obj("values").deepCopy()) } })
        Reply.html("""<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(a.str("name"))}</title><style>$STYLE</style></head><body>
<h2>${esc(a.str("name"))}</h2><p class="hint" id="sheet"></p><div id="tests"></div>
<script>
var A = ${script(data)};
var TOKEN = ${script(c.bearer)};
var SAVE = ${script(pagePath(c) + "assessment/${a.int("id")}/sheet/")};
var current = A.initial;
function tell(o) { if (window.androidApp) androidApp.postMessage(JSON.stringify(o)); }
function sheet() { for (var i = 0; i < A.sheets.length; i++) if (A.sheets[i].id == current) return A.sheets[i]; return A.sheets[0]; }
function render() {
  var s = sheet(); current = s.id;
  document.getElementById('sheet').textContent = s.dated_string || s.name || '';
  var html = '';
  A.tests.forEach(function (t) {
    var v = s.values[t.id] || '';
    html += '<label for="t' + t.id + '">' + t.name + (t.units ? ' (' + t.units + ')' : '') + '</label>' +
      '<input id="t' + t.id + '" data-test="' + t.id + '" value="' + String(v).replace(/"/g, '&quot;') + '">' +
      (t.video ? '<button type="button" onclick="recordVideo(\'' + t.id + '\')">Technique video</button>' : '');
  });
  document.getElementById('tests').innerHTML = html;
}
function recordVideo(testId) { tell({event: 'recordVideo', testId: String(testId), sheetId: String(current)}); }
var PTD = {appAPI: {
  changeRecordSheet: function (id) { current = id; render(); },
  saveRecordSheet: function () {
    var values = {};
    document.querySelectorAll('input[data-test]').forEach(function (i) { values[i.getAttribute('data-test')] = i.value; });
    var x = new XMLHttpRequest();
    x.open('POST', SAVE + current);
    x.setRequestHeader('Authorization', 'Bearer ' + TOKEN);
    x.setRequestHeader('Content-Type', 'application/json');
    x.onload = function () {
      var ok = x.status >= 200 && x.status < 300;
      var sheets = A.sheets;
      if (ok) { sheets = JSON.parse(x.responseText).sheets; sheet().values = values; }
      tell({event: 'sheetSaved', saved: ok, sheets: sheets.map(function (s) { return {id: s.id, name: s.name, dated_string: s.dated_string}; })});
    };
    x.onerror = function () { tell({event: 'sheetSaved', saved: false, sheets: []}); };
    x.send(JSON.stringify({values: values}));
  }
}};
render();
</script></body></html>""")
    }

    // The page's save: {"values": {"<test id>": "<value>"}} stored on the record sheet; answers the sheets.
    post("P/assessment/{id}/sheet/{sheet}") { c ->
        val a = assessment(c)
        val s = a.arr("record_sheets").objs().firstOrNull { it.int("id") == c.pInt("sheet") } ?: throw HttpError(404, "no such record sheet")
        val values = s.obj("values")
        c.json().obj("values").entrySet().forEach { (k, v) -> values.add(k, v) }
        jobj("saved" to true, "sheets" to a.arr("record_sheets").objs().map { sheetJson(it) })
    }

    // The form page (AdminForm.url): its questions and a signature; Submit (or the app's Save, through
    // PTD.appAPI.saveForm()) posts the answers and tells the app {"saved":true,"event":"formSaved"} through androidApp.postMessage.
    get("P/form/{id}/page") { c ->
        val f = form(c)
        val data = jobj("fields" to f.arr("fields"), "answers" to f.obj("answers"), "signature" to f.str("signature"))
        Reply.html("""<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(f.str("name"))}</title><style>$STYLE</style></head><body>
<h2>${esc(f.str("name"))}</h2><p class="hint">${esc(f.str("intro"))}</p><form id="f" onsubmit="submitForm(); return false;"><div id="fields"></div>
<label for="signature">Signature (type your full name)</label><input id="signature">
<button type="submit">Submit</button></form>
<script>
var F = ${script(data)};
var TOKEN = ${script(c.bearer)};
var SAVE = ${script(pagePath(c) + "form/${f.int("id")}")};
function tell(o) { if (window.androidApp) androidApp.postMessage(JSON.stringify(o)); }
var html = '';
F.fields.forEach(function (q) {
  html += '<label for="q' + q.id + '">' + q.label + '</label>' + (q.multiline ? '<textarea rows="3"' : '<input') +
    ' id="q' + q.id + '" data-q="' + q.id + '">' + (q.multiline ? '</textarea>' : '');
});
document.getElementById('fields').innerHTML = html;
document.querySelectorAll('[data-q]').forEach(function (i) { i.value = F.answers[i.getAttribute('data-q')] || ''; });
document.getElementById('signature').value = F.signature;
function submitForm() {
  var answers = {};
  document.querySelectorAll('[data-q]').forEach(function (i) { answers[i.getAttribute('data-q')] = i.value; });
  var x = new XMLHttpRequest();
  x.open('POST', SAVE);
  x.setRequestHeader('Authorization', 'Bearer ' + TOKEN);
  x.setRequestHeader('Content-Type', 'application/json');
  x.onload = function () { tell({saved: x.status >= 200 && x.status < 300, event: 'formSaved'}); };
  x.onerror = function () { tell({saved: false, event: 'formSaved'}); };
  x.send(JSON.stringify({answers: answers, signature: document.getElementById('signature').value}));
}
var PTD = {appAPI: {saveForm: submitForm}};
</script></body></html>""")
    }

    // The form page's submit: {"answers": {"<field id>": "…"}, "signature": "<name>"}; a signature signs the form.
    post("P/form/{id}") { c ->
        val f = form(c)
        val body = c.json()
        body.obj("answers").entrySet().forEach { (k, v) -> f.obj("answers").add(k, v) }
        val signature = body.str("signature").trim()
        if (signature.isNotEmpty()) {
            f.addProperty("signature", signature)
            f.addProperty("signed", true)
            f.addProperty("signed_on", Dates.day(Dates.now().toLocalDate()))
        }
        jobj("saved" to true, "signed" to f.bool("signed"))
    }
}
