package taldarel.application.coaching.itemList

import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.Attachment

/*
  Base class of the view models listing attachments of one kind;
  the title names the list and keys its rate limiter
 */
abstract class AttachmentViewModel : ViewModel() {

    abstract val title: String

    abstract var items: List<Attachment>

    abstract fun fetchItems(complete: (Result<List<Attachment>>) -> Unit)

    abstract fun didSelect(item: Attachment)
}
