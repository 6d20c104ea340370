/*
 * Holds what a file viewer needs to show and share one file, either a remote URL or a local Uri,
 * and passes it between components as a Parcelable. setFilePath fills one of the two sources, and
 * isErrData rejects an option that has neither. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.ralveto.triplog.views.showFile

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.brinedex.triplog.R
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.isHttpUrl
import com.ralveto.triplog.util.toUri
import java.io.File

class ShowFileOption() : Parcelable {

    var fileUrl : String = ""
    var fileName: String = FlavorUtils.getString( R.string.File )
    var fileUri : Uri?  = null
    var isShowMore = true
    var shareSubjectStr: String = FlavorUtils.getString( R.string.Share )
    var shareBodyStr: String = FlavorUtils.getString( R.string.share_file )

    /**
     * Reads fields in the order writeToParcel writes them. A missing string falls back to the same
     * localized default that the property initializer uses.
     */
    constructor(parcel: Parcel) : this() {
        fileUrl = parcel.readString() ?: ""
        fileName = parcel.readString() ?: FlavorUtils.getString( R.string.File )
        fileUri = parcel.readParcelable(Uri::class.java.classLoader)
        isShowMore = parcel.readByte() != 0.toByte()
        shareSubjectStr = parcel.readString() ?: FlavorUtils.getString( R.string.Share )
        shareBodyStr = parcel.readString() ?: FlavorUtils.getString( R.string.share_file )
    }

    fun setFilePath(context: Context, filePath : String = "") {
        // Paths that isHttpUrl rejects, including the default empty path, become a File-based Uri.
        // Otherwise only fileUrl is set, and fileUri keeps its earlier value.
        if (!filePath.isHttpUrl()){
            // 本地路径转换为 uri
            fileUri = File(filePath).toUri( context )
        }else{
            fileUrl = filePath
        }
    }

    fun isErrData() : Boolean{
        // 链接和uri都为空的话那么数据就错误了
        if (fileUrl.isBlank() && fileUri == null)return true
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileUrl)
        parcel.writeString(fileName)
        parcel.writeParcelable(fileUri, flags)
        // The Boolean is stored as one byte, 1 for true and 0 for false, which the constructor
        // decodes with a non-zero check.
        parcel.writeByte(if (isShowMore) 1 else 0)
        parcel.writeString(shareSubjectStr)
        parcel.writeString(shareBodyStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowFileOption> {
        override fun createFromParcel(parcel: Parcel): ShowFileOption {
            return ShowFileOption(parcel)
        }

        override fun newArray(size: Int): Array<ShowFileOption?> {
            return arrayOfNulls(size)
        }
    }

}
