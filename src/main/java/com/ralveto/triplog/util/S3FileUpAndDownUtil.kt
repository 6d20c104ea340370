/*
 * Keeps attachment files in local folders and mirrors them to S3 under one changeable base
 * directory. Extensions sort files into image or other folders. Each upload uses the key
 * base/uuid.format. The save-and-upload flows first write a copy whose name carries the _temp
 * marker, then upload it, then rename it without the marker once the upload succeeds.
 * uploadCacheFile retries any files that still carry the marker. Background variants run their
 * work through TripLogViewUtils and post callbacks to the main thread.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.brinedex.triplog.R
import com.ralveto.appshared.util.FileUtils
import com.ralveto.appshared.util.S3Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable

class S3FileUpAndDownUtil : Serializable {

    /**
     * Mutable. Both S3 keys and local folder paths are read from it on every call, so changing it
     * redirects all later operations.
     */
    var s3BaseDir = S3_DEF_DIR
    /**
     * Built from the current base directory on each access, so changing s3BaseDir also moves this
     * and OTHER_DIR.
     */
    val IMG_DIR get() = s3BaseDir + File.separator + "img"
    @Suppress("PropertyName")
    val OTHER_DIR get() = s3BaseDir + File.separator + "file"
    /**
     * Marker added to the uuid before the extension, e.g. "abc" becomes "abc_temp.jpg". Its
     * presence means the file has not yet been uploaded.
     */
    val ATT_TEMP = "_temp"
    @Suppress("PropertyName")
    val IMG_FILE_NAME_SUFFIX = "img"

    fun findFileByName(context: Context, fileName: String): File? {
        return FileUtils.findFileByName(context, s3BaseDir, fileName)
    }

    fun getImgFile(context: Context, fileName: String, format: String = "jpg"): File {
        return FileUtils.getExternalFile(context, IMG_DIR, "$fileName.$format")
    }

    fun getOtherFile(context: Context, fileName: String, format: String = "pdf"): File {
        return FileUtils.getExternalFile(context, OTHER_DIR, "$fileName.$format")
    }

    /** 根据s3基本目录和 uuid 获取 S3文件路径  */
    fun getS3FileKey(uuid: String, format: String = "jpg"): String {
        // With base "documents", uuid "abc" and format "png", the key is "documents/abc.png".
        // Unlike local paths, the key has no img or file subfolder.
        return s3BaseDir + File.separator + uuid + "." + format
    }

    /**
     * onSaveFinish fires with the temp-named file before the upload starts. onSendFinish gets ""
     * if the upload fails, because uploadAndUpdateFile maps failure to an empty string.
     */
    fun saveAndUpload(context: Context, uuid: String, uri: Uri, callback: OnSaveAndUploadCallback) {
        TripLogViewUtils.runBackground(context) {
            // Throws if the format cannot be determined from the uri.
            val fileFormatByUri = FileUtils.getFileFormatByUri(context, uri)!!
            val imgFile = if (isImgFormat(fileFormatByUri)) {
                getImgFile(context, uuid + ATT_TEMP, fileFormatByUri)
            } else {
                getOtherFile(context, uuid + ATT_TEMP, fileFormatByUri)
            }
            FileUtils.uriCopyToFile(context, uri, imgFile)
            TripLogViewUtils.runOnMainThread(context) { callback.onSaveFinish(imgFile) }
            val s3Url = uploadAndUpdateFile(context, imgFile, uuid, fileFormatByUri)
            TripLogViewUtils.runOnMainThread(context) { callback.onSendFinish(s3Url) }
        }
    }

    /** 保存到 App 专用文件夹 */
    @Throws(IOException::class)
    fun saveImgToAppFolder(originIs: InputStream, saveFilePath: String) {
        //根据宽高，计算压缩比
        val origBm = BitmapFactory.decodeStream(originIs) ?: throw IOException("Cannot decode bitmap")
        // The ratio divides width and height as integers, e.g. 4000x3000 with ratio 2 gives
        // 2000x1500.
        val compressRatio = CameraActivity.getDesiredScaleRatio(origBm!!)

        //按比例压缩
        val w = origBm.width / compressRatio
        val h = origBm.height / compressRatio
        val destBm = Bitmap.createScaledBitmap(origBm, w, h, false)

        //保存到指定目录
        val out = FileOutputStream(saveFilePath)
        // Output is always JPEG at quality 80, whatever extension saveFilePath has.
        destBm.compress(Bitmap.CompressFormat.JPEG, 80, out)
        out.flush()
        out.close()

        //资源回收
        origBm.recycle()
        destBm.recycle()
    }

    fun upload(context: Context, fileName: String, uuid: String, format: String = "jpg"): String {
        val file: File = if (isImgFormat(format)) {
            getImgFile(context, fileName, format)
        } else {
            getOtherFile(context, fileName, format)
        }
        return upload(context, file, uuid, format)
    }

    /**
     * The default format is the text after the last dot; a name with no dot yields the whole name.
     */
    fun upload(
        context: Context, file: File, uuid: String,
        format: String = file.name.substring(file.name.lastIndexOf(".") + 1)
    ): String {
        try {
            var s3Url = ""
            // A missing file leaves s3Url empty, so the call falls through to the error string.
            if (FileUtils.exists(file)) {
                val key = getS3FileKey(uuid, format)
                s3Url = S3Utils.upload(context, key, file, true)
            }
            if (s3Url.isNotEmpty()) {
                return s3Url
            }
        } catch (ignored: Exception) {
        }
        // Every failure, thrown or empty, returns the same sentinel string instead of propagating.
        return S3_UPLOAD_ERROR_MSG
    }

    /**
     * 上传缓存文件
     */
    fun uploadCacheFile(context: Context) {
        // The pattern requires names to end with the temp marker. Matching is done by FileUtils
        // inside the base directory.
        val files = FileUtils.findFileByNameRegexAll(
            context,
            s3BaseDir, "(.*)$ATT_TEMP$"
        )
        if (files == null) {
            return
        }
        for (file in files) {
            // For "abc_temp.jpg" this gives format "jpg", fileName "abc_temp", and the upload uuid
            // "abc".
            val fileFormat = file.name.substring(file.name.lastIndexOf(".") + 1)
            val fileName: String = if (fileFormat.isBlank()) {
                file.name
            } else {
                file.name.replace("." + fileFormat, "")
            }
            val url = upload(context, file, fileName.replace(ATT_TEMP, ""), fileFormat)
            if (S3_UPLOAD_ERROR_MSG != url) {
                // On success, "…/abc_temp.jpg" is renamed to "…/abc.jpg", so the next run no
                // longer matches it.
                var newPath = file.path.replace("$ATT_TEMP.$fileFormat", ".$fileFormat")
                file.renameTo(File(newPath))
            }
        }
    }

    fun uploadCacheFileOnBackground(context: Context) {
        TripLogViewUtils.runBackground(context) { uploadCacheFile(context) }
    }

    /**
     * @param saveFilePath 压缩图片保存路径;默认{@link .getImgFile(Context,String,String)}
     */
    @Throws(IOException::class)
    fun imgSaveAndUpload(
        context: Context,
        originIs: InputStream,
        uuid: String,
        format: String = "jpg",
        saveFilePath: String = getImgFile(context, uuid + ATT_TEMP, format).absolutePath
    ): String {
        // format only affects the key and the default file name; the bytes written are JPEG.
        saveImgToAppFolder(originIs, saveFilePath)
        return uploadAndUpdateFile(context, File(saveFilePath), uuid, format)
    }

    /**
     * @param saveFilePath 文件保存路径;默认{@link .getOtherFile(Context,String,String)}
     */
    fun fileSaveAndUpload(
        context: Context,
        uri: Uri,
        uuid: String,
        format: String = FileUtils.getFileFormatByUri(context, uri),
        saveFilePath: String = getOtherFile(context, uuid + ATT_TEMP, format).absolutePath
    ): String {
        val saveFile = File(saveFilePath)
        FileUtils.uriCopyToFile(context, uri, saveFile)
        return uploadAndUpdateFile(context, saveFile, uuid, format)
    }

    /**
     * Writes straight to the final name without the temp marker, so uploadCacheFile never picks
     * these files up.
     */
    fun saveToLocal(context: Context, uuid: String, uri: Uri): File {
        val fileFormatByUri = FileUtils.getFileFormatByUri(context, uri)!!
        val imgFile = if (isImgFormat(fileFormatByUri)) {
            getImgFile(context, uuid, fileFormatByUri)
        } else {
            getOtherFile(context, uuid, fileFormatByUri)
        }
        FileUtils.uriCopyToFile(context, uri, imgFile)
        return imgFile
    }

    fun saveToLocal(
        activity: Activity,
        title: String = FlavorUtils.getString(R.string.save_file),
        body: String = FlavorUtils.getString(R.string.Saving___),
        uuid: String,
        uri: Uri,
        callback: OnSaveFileToLocalCallback
    ) {
        // The callback gets the saved file on the main thread after the copy completes.
        TripLogViewUtils.showProgressDialog(activity, title, body, {
            val file = saveToLocal(activity, uuid, uri)
            TripLogViewUtils.runOnMainThread(activity) {
                callback.onSaveFinish(file)
            }
        })
    }

    /**
     * 上传并同时更名，去掉临时标签
     */
    private fun uploadAndUpdateFile(
        context: Context,
        saveFile: File,
        uuid: String, format: String
    ): String {
        val s3Url = upload(context, saveFile, uuid, format)
        if (S3_UPLOAD_ERROR_MSG != s3Url) {
            // Drops the temp marker only after a successful upload. A failed upload keeps the
            // marker so uploadCacheFile can retry it.
            var newPath = saveFile.path.replace("$ATT_TEMP.$format", ".$format")
            saveFile.renameTo(File(newPath))
            return s3Url
        }
        // Failure here is "", not S3_UPLOAD_ERROR_MSG, so callers of this path and of upload must
        // check different values.
        return ""
    }

    fun download(
        context: Context,
        url: String, uuid: String, fileName: String = uuid,
        call: ((isSuccess: Boolean, file: File?) -> Unit)? = null
    ) {
        if (url.isBlank()) {
            call?.invoke(false, null)
            return
        }

        // The format is taken from the URL's last dot, e.g. ".../abc.pdf" gives "pdf", which
        // selects the other-files folder.
        val format = url.substring(url.lastIndexOf(".") + 1)
        val file = if (isImgFormat(format)) {
            getImgFile(context, fileName, format)
        } else {
            getOtherFile(context, fileName, format)
        }
        try {
            val s3BucketName = S3Utils.getBucketName(url)
            // Only the bucket comes from the URL. The key is rebuilt from uuid and the current
            // s3BaseDir, so both must match the upload.
            val key = getS3FileKey(uuid, format)
            S3Utils.download(context, s3BucketName, key, file)
            call?.invoke(true, file)
        } catch (e: IOException) {
            // Only IOException is turned into a failed callback; other exceptions propagate to the
            // caller.
            call?.invoke(false, null)
        }
    }

    /**
     * Case-insensitive check against six image extensions. Anything else is stored in the
     * other-files folder.
     */
    private fun isImgFormat(format: String): Boolean {
        val fileFormat = format.lowercase()
        return fileFormat == "png" || fileFormat == "jpg"
                || fileFormat == "gif" || fileFormat == "webp"
                || fileFormat == "jpeg" || fileFormat == "bmp"
    }

    /**
     * The default s3Key uses the jpg format, so other formats need an explicit key. The local file
     * is searched by name under the base directory.
     */
    fun deleteS3AndLocal(
        context: Context, uuid: String = "",
        localFileName: String = uuid,
        s3Key: String = getS3FileKey(uuid)
    ) {
        S3Utils.delete(context, s3Key)
        val file = findFileByName(context, localFileName)
        file?.delete()
    }

    interface OnSaveAndUploadCallback {
        fun onSaveFinish(file: File)

        fun onSendFinish(s3Url: String)
    }

    interface OnSaveFileToLocalCallback {
        fun onSaveFinish(file: File)
    }

    companion object {
        //s3相关操作的问题枚举；出现错误时，返回该枚举类型字符串
        val S3_UPLOAD_ERROR_MSG = "s3UploadErrorMsg"

        /** default s3文件的基本路径  */
        private const val S3_DEF_DIR = "documents"

        /**
         * Only s3BaseDir is set here; IMG_DIR and OTHER_DIR follow it.
         */
        fun withS3BaseDir(s3BaseDir: String): S3FileUpAndDownUtil {
            val util = S3FileUpAndDownUtil()
            util.s3BaseDir = s3BaseDir
            return util
        }
    }
}
