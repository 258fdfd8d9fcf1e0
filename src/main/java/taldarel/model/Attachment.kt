/*
 * Holds an attachment's name, type, url and body as a parcelable value and derives a display name,
 * a URL, a type and an icon from them. The raw type string picks the AttachmentType, and that type
 * in turn picks the icon drawable.
 */
package taldarel.model

import com.taldarel.ptd.R
import kotlinx.android.parcel.Parcelize
import java.net.URL

/*
  This class represents meta data about attachments, such as the
  name and url of the attachment
 */
@Parcelize
data class Attachment(val name: String?, val type: String?, override val url: String?, val body: String?) : Video {
    val attachmentName: String
        get() {
            // A null name gives the text "null" here, not an empty string.
            return name.toString()
        }

    /**
     * A null url becomes the string "null", which has no protocol, so the URL constructor throws
     * MalformedURLException.
     */
    val attachmentUrl: URL
        get() = URL(url.toString())

    /**
     * Any string that matches none of the known types, including a null type, falls back to Pdf.
     */
    val attachmentType: AttachmentType
        get() = when(type.toString()) {
            AttachmentType.Pdf.type -> AttachmentType.Pdf
            AttachmentType.Doc.type -> AttachmentType.Doc
            AttachmentType.Video.type -> AttachmentType.Video
            AttachmentType.Spreadsheet.type -> AttachmentType.Spreadsheet
            else -> AttachmentType.Pdf
        }

    val icon: Int
        get() = when(attachmentType) {
                AttachmentType.Video -> R.drawable.coaching_videos
                AttachmentType.Pdf -> R.drawable.coaching_pdf
                AttachmentType.Spreadsheet -> R.drawable.coaching_spreadsheets
                AttachmentType.Doc -> R.drawable.coaching_text_docs
        }
}
