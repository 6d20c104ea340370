/*
 * Persists a document attached to a Load in the LoadDocument table, serializes it with Jackson,
 * and manages its attachment file both locally and on S3. The uuid names the cached file: a
 * temporary-marked name is checked first, then the plain uuid. The url holds the remote copy and
 * is used when no local file exists. Uploading stores the returned url, stamps dateUploaded, saves
 * the record and strips the temporary marker from the file name. The companion batch-uploads every
 * stored record that has a uuid but no url. Deleting clears these fields and saves before removing
 * the files in the background.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.module.dispatch.info.ChargeType
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.alert
import com.ralveto.triplog.views.showFile.ShowFileActivity
import com.ralveto.triplog.views.showFile.ShowFileOption
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty
import java.io.File
import java.io.Serializable
import java.util.Date

@Table(name = "LoadDocument")
class LoadDocument(
        @field:JsonIgnore
        @field:Column(name = "load")
        @JvmField var load: Load? = null,

        @JvmField
        @Column(name = "name")
        var name: String = "",

        @Column(name = "visibility")
        @JvmField
        var visibility: Visibility = Visibility.AdminDriverExternal,

        @field:Column(name = "uuid")
        @JvmField var uuid: String = "",

        @field:Column(name = "dateCreated")
        @JvmField var dateCreated: Date? = null,
        @field:Column(name = "dateUploaded")
        @JvmField var dateUploaded: Date? = null,
        @field:Column(name = "url")
        @JvmField var url: String? = null,
        @field:Column(name = "thumbnailUrl")
        @JvmField var thumbnailUrl: String? = null,

        @Column(name = "amount")
        @JvmField
        var amount: Float? = null,

        @JvmField
        @field:JsonIgnore
        var filePath: String? = null,

        @JvmField
        @field:JsonIgnore
        var s3Util: S3FileUpAndDownUtil = S3FileUpAndDownUtil()

) : ActiveRecordBase<LoadDocument>(), Serializable {

    /**
     * Delegates to the superclass clone and makes it public.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Stores the context that localAttFile reads, since that getter takes no context parameter.
     */
    constructor(context: Context) : this() {
        this.context = context
    }

    /**
     * Jackson writes the load as its server id under the key "load". On read, the setter resolves
     * the id to a local Load through findByServerId.
     */
    var loadServerId: Long?
        @JsonProperty("load")
        get() = getServerId(load)
        set(serverId) {
            load = findByServerId(Load::class.java, serverId)
        }


    /**
     * True if either a uuid or a non-empty filePath exists. For example, uuid "" with filePath
     * "/a.jpg" gives true.
     */
    @JsonIgnore
    fun isHaveAtt() = uuid.isNotEmpty() || filePath?.isNotEmpty() == true

    // looks for the temporary attachment file first, then the named one
    @get:JsonIgnore
    val localAttFile: File?
        get() {
            // Without a uuid there is no file name to search for.
            if (uuid.isNullOrEmpty()) return null
            var file = s3Util.findFileByName(context, "$uuid${s3Util.ATT_TEMP}")
            if (file == null)
                file = s3Util.findFileByName(context, uuid)
            return file
        }


    interface OnGetOrDownAttFileCallback {
        fun onGetFile(file: File?)
    }

    /**
     * Calls back at once when a cached file exists or there is no url. Otherwise it downloads
     * under a progress dialog and looks the file up again, which yields null if nothing was saved.
     */
    fun getOrDownAttFile(context: Context, callback: OnGetOrDownAttFileCallback) {
        var attFile = localAttFile
        if (attFile != null) {
            callback.onGetFile(attFile)
            return
        }
        val url = this.url
        if (url == null) {
            callback.onGetFile(null)
            return
        }
        TripLogViewUtils.showProgressDialog(context, "Downloading",
                "Downloading the picture...") {
            s3Util.download(context, url, uuid)
            attFile = localAttFile
            callback.onGetFile(attFile)
        }
    }

    // resolves a local path, downloading from url when only the url is known
    @JsonIgnore
    fun getAttPatchLocal(context: Context, call: (patch: String?) -> Unit) {
        // Precedence is the explicit filePath, then the cached file, then the remote url.
        val localPatch = filePath ?: localAttFile?.absolutePath ?: url
        // A download is started only when the chosen value is the url.
        if (localPatch != null && localPatch == url) {
            TripLogViewUtils.showProgressDialog(context, "Download File", "Download...", false) {
                s3Util.download(context, localPatch, uuid) { success, file ->
                    call(file?.absolutePath)
                }
            }
        } else
            call(localPatch)
    }

    /**
     * A null path from getAttPatchLocal shows an error alert. Any other path opens the viewer
     * under the given display name.
     */
    fun showAtt(context: Context, name: String = this.name) {
        getAttPatchLocal(context) {
            if (it == null) {
                context.alert("Error", "download error")
            } else {
                ShowFileActivity.showFile(context, ShowFileOption().apply {
                    this.fileName = name
                    setFilePath(context, it)
                })
            }
        }
    }

    fun uploadAttFile(context: Context) {
        localAttFile?.let { file ->
            val ext = file.name.substring(file.name.lastIndexOf(".") + 1)
            val error = s3Util.upload(context, file, uuid, ext)
            // Anything other than the error constant is taken as the uploaded url and stored.
            if (S3FileUpAndDownUtil.S3_UPLOAD_ERROR_MSG != error) {
                url = error
                dateUploaded = Date()
                save(context)
                // rename to remove ATT_TEMP
                val newPath = file.path.replace("${s3Util.ATT_TEMP}.$ext", ".$ext")
                file.renameTo(File(newPath))
            }
        }
    }

    companion object {
        fun uploadCacheFile(context: Context) {
            // if had uuid, but not url, need to upload to s3.
            val list = ActiveRecordBase.query(
                    context, LoadDocument::class.java, null,
                    " uuid <> '' AND ( url IS NULL OR url == '' )")
            ViewUtils.runBackground(context) {
                list?.map { doc -> doc.uploadAttFile(context) }
            }
        }
    }

    fun delete(context: Context) {
        deleteAtt(context)
        super.delete()
    }

    fun deleteAtt(context: Context) {
        // Captures the old values first, because the fields are cleared and saved before the
        // background block runs.
        val oldFileName = url
        val oldS3Key = uuid
        dateUploaded = null
        url = null;
        uuid = ""
        save(context)

        ViewUtils.runBackground(context) {
            localAttFile?.delete()
            oldFileName?.isNotEmpty()
            // Uses the captured key, since uuid is already empty at this point.
            s3Util.deleteS3AndLocal(context, oldS3Key)
        }
    }

    val chargesType: ChargeType?
        @JsonIgnore get() = ChargeType.getTypeByValue(name)

    /**
     * A record is ready to sync only when it has both a load and a creation date.
     */
    override fun isGoodToSync() = load != null && dateCreated != null

}
