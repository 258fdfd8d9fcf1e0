package taldarel.application.attachments

import kotlin.Result
import taldarel.application.coaching.itemList.AttachmentViewModel
import taldarel.model.Attachment
import taldarel.model.AttachmentType

/*
  The attachments of an assessment or a program: the list is given,
  a selected item is opened according to its type
 */
class AttachmentsViewModel(
    attachments: List<Attachment>,
    var didSelectVideo: (Attachment) -> Unit,
    var didSelectPdf: (Attachment) -> Unit,
    var didSelectSpreadsheet: (Attachment) -> Unit,
    var didSelectTextDoc: (Attachment) -> Unit
) : AttachmentViewModel() {

    override val title = "Attachments"

    override var items: List<Attachment> = attachments

    override fun fetchItems(complete: (Result<List<Attachment>>) -> Unit) {
        complete(Result.success(items))
    }

    override fun didSelect(item: Attachment) {
        when (item.attachmentType) {
            AttachmentType.Video -> didSelectVideo(item)
            AttachmentType.Pdf -> didSelectPdf(item)
            AttachmentType.Spreadsheet -> didSelectSpreadsheet(item)
            AttachmentType.Doc -> didSelectTextDoc(item)
        }
    }
}
