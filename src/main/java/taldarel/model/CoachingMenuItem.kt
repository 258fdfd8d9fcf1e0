package taldarel.model

import android.os.Parcelable
import com.taldarel.ptd.R
import kotlinx.android.parcel.Parcelize

/*
  This class represents each menu item in the coaching section,
  and makes it parcelable
 */
sealed class CoachingMenuItem: Parcelable {
    @Parcelize
    object Videos: CoachingMenuItem()
    @Parcelize
    object Pdfs: CoachingMenuItem()
    @Parcelize
    object Spreadsheets: CoachingMenuItem()
    @Parcelize
    object TextDocs: CoachingMenuItem()

    fun getTitle(): String {
        /**
         * The sealed class makes this when exhaustive, so a new entry won't compile until it gets
         * a title here and an icon in getIcon.
         */
        return when (this) {
            is Videos -> "Videos"
            is Pdfs -> "PDFs"
            is Spreadsheets -> "Spreadsheets"
            is TextDocs -> "Text Documents"
        }
    }

    fun getIcon(): Int {
        return when (this) {
            is Videos -> R.drawable.coaching_videos
            is Pdfs -> R.drawable.coaching_pdf
            is Spreadsheets -> R.drawable.coaching_spreadsheets
            is TextDocs -> R.drawable.coaching_text_docs
        }
    }

    /**
     * JvmName renames the generated getters so they don't clash on the JVM with the getTitle and
     * getIcon functions they delegate to.
     */
    val title: String @JvmName("titleValue") get() = getTitle()
    val icon: Int @JvmName("iconValue") get() = getIcon()
}
