/*
 * Builds ACTION_SEND intents and opens a system chooser so the user can share a single file,
 * either with any app or with an email app. The File overload turns the file into a Uri and hands
 * off to the Uri overload. That overload sets the MIME type, the optional subject and body, and
 * the stream. The email variant always uses text/plain and can add recipient addresses.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brinedex.triplog.R
import com.ralveto.appshared.util.FileUtils
import java.io.File

class ShareUtils {
    companion object {
        fun shareFile(context: Context, file: File, subject: String?, msgBody: String?,
                      shareTitle: String = FlavorUtils.getString(R.string.share_file_to), fileType: String? = FileUtils.getMimeType(file)) {
            // The !! throws a NullPointerException if the File cannot be turned into a Uri, so the
            // chooser never opens.
            shareFile(context, file.toUri(context)!!, subject, msgBody, shareTitle, fileType)
        }

        fun shareFile(context: Context, uri: Uri, subject: String?, msgBody: String?,
                      shareTitle: String = FlavorUtils.getString(R.string.share_file_to),
                      fileType: String? = uri.getMimeType(context)) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.flags = 0
            // When no MIME type is known, the intent falls back to text/plain. For example, a file
            // whose type cannot be resolved still gets a non-null type.
            shareIntent.type = fileType ?: "text/plain"
            if (subject != null) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (msgBody != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, msgBody)
            }
            // The stream extra is always attached, even when the subject and body are both null.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(Intent.createChooser(shareIntent, shareTitle))
        }

        fun shareFileToEmail(context: Context, sendToEmails: List<String>?,
                             subject: String?, msgBody: String?, file: File) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.flags = 0
            shareIntent.type = "text/plain"
            if (subject != null) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (msgBody != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, msgBody)
            }
            if (sendToEmails != null) {
                // EXTRA_EMAIL expects a String array, so the list is converted. A null list leaves
                // the recipient field for the user to fill in.
                shareIntent.putExtra(Intent.EXTRA_EMAIL, sendToEmails.toTypedArray())
            }
            // The file is turned into a Uri with ViewUtils.uriFromFile here, not with the toUri
            // extension used by shareFile.
            shareIntent.putExtra(Intent.EXTRA_STREAM, com.ralveto.appshared.util.ViewUtils.uriFromFile(context, file))
            context.startActivity(Intent.createChooser(shareIntent, FlavorUtils.getString(R.string.choose_your_email_app)))
        }
    }
}
