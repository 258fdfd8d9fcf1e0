package taldarel.model

/*
  The kind of an attachment; type is the Attachment.type value the server sends
  (also the sub_type of a "view coaching" schedule event)
 */
enum class AttachmentType(val type: String) {
    Pdf("pdf"),
    Doc("doc"),
    Video("video"),
    Spreadsheet("spreadsheet")
}
