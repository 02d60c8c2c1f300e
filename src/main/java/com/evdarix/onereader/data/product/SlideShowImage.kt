/*
 * Holds one slideshow image's caption, size and URL so it can be sent through a Parcel, with
 * CREATOR rebuilding it by way of the Parcel constructor.
 */
package com.evdarix.onereader.data.product

import android.os.Parcel
import android.os.Parcelable

data class SlideShowImage(
    var caption: String?,
    val width: Float?,
    val height: Float?,
    var url: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so changing one order
     * without the other shifts every value.
     */
    constructor(parcel: Parcel) : this(
            caption = parcel.readString(),
            width = parcel.readValue(Float::class.java.classLoader) as? Float,
            height = parcel.readValue(Float::class.java.classLoader) as? Float,
            url = parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
        // writeValue keeps a null width or height, which the constructor reads back as null
        // through as? Float.
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlideShowImage> {
        override fun createFromParcel(parcel: Parcel): SlideShowImage {
            return SlideShowImage(parcel)
        }

        override fun newArray(size: Int): Array<SlideShowImage?> {
            return arrayOfNulls(size)
        }
    }

}
