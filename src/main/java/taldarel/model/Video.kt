package taldarel.model

import android.os.Parcelable

/*
  Something that holds a playable video url
 */
interface Video : Parcelable {
    val url: String?
}
