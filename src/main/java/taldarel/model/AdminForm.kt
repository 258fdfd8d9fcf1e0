/*
 * Holds a form record that Android can pass between components as a Parcelable, and exposes its
 * date string as a Date.
 */
package taldarel.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import taldarel.shared.helpers.strServerDate

data class AdminForm(
        var name: String,
        var url:String,
        var signed:Boolean,
        var first_live_date:String) : Parcelable {

    /**
     * Parsed again on each read, and falls back to the current time when strServerDate yields
     * null.
     */
    val date: Date
        get() = strServerDate(first_live_date) ?: Date()

    /**
     * Reads the fields in the same order writeToParcel writes them, and the !! makes a null string
     * throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        // The flag is written as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (signed) 1 else 0)
        parcel.writeString(first_live_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android can rebuild instances through
     * createFromParcel.
     */
    companion object CREATOR : Parcelable.Creator<AdminForm> {
        override fun createFromParcel(parcel: Parcel): AdminForm {
            return AdminForm(parcel)
        }

        override fun newArray(size: Int): Array<AdminForm?> {
            return arrayOfNulls(size)
        }
    }

}
