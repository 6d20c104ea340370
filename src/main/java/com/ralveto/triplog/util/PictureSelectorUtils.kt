/*
 * Builds PictureSelector gallery and camera requests from an Activity or a Fragment, preferring
 * the Fragment when both are given and returning null when neither is. Each entry point has two
 * overloads: one forwards the library's LocalMedia listener unchanged, the other adapts results
 * into a Uri list for a PictureSelectorCallback. The camera variant of the second kind swaps the
 * library camera for TempCameraFragment, which is given a FileProvider Uri for a temp file.
 * Gallery requests share one UI style built from the flavor's main top colour.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.ralveto.appshared.util.FileUtils
import com.luck.picture.lib.basic.PictureSelectionCameraModel
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnCameraInterceptListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import java.io.File

class PictureSelectorUtils {
    companion object {
        /**
         * Every camera capture is pointed at this same file name, so a later capture targets the
         * file an earlier one used.
         */
        private const val TEMP_IMG_FILE_PATH = "IMG_TMP.jpg"

        // 相册UI 风格
        fun getDefaultPictureUIStyle(context: Context): PictureSelectorStyle {
            // A fresh style is built on each call: the title bar is hidden, the normal and preview
            // bottom bars and the status bar take the flavor's main top colour, and select and
            // preview text is white.
            val selectorStyle = PictureSelectorStyle()
            // common
            // 标题栏
            val titleBarStyle = TitleBarStyle()
            titleBarStyle.setHideTitleBar(true)
            selectorStyle.setTitleBarStyle(titleBarStyle)
            // 底部栏
            val barStyle = BottomNavBarStyle()
            barStyle.setBottomNarBarBackgroundColor(FlavorUtils.getMainTopBg(context))
            // preview
            barStyle.setBottomPreviewNarBarBackgroundColor(FlavorUtils.getMainTopBg(context))
            barStyle.setBottomPreviewNormalTextColor(Color.WHITE)
            barStyle.setBottomPreviewSelectTextColor(Color.WHITE)

            selectorStyle.setBottomBarStyle(barStyle)
            // 列表
            val selectMainStyle = SelectMainStyle()
            selectMainStyle.setStatusBarColor(FlavorUtils.getMainTopBg(context))
            selectMainStyle.setSelectTextColor(Color.WHITE)

            selectorStyle.setSelectMainStyle(selectMainStyle)
            return selectorStyle
        }

        /**
         * Context only feeds the UI style; the listener receives the raw LocalMedia entries with
         * no conversion.
         */
        fun selectFromLibrary(
            activity: Activity? = null,
            fragment: Fragment? = null,
            context: Context,
            listener: OnResultCallbackListener<LocalMedia>
        ): PictureSelectionModel? {
            if (activity == null && fragment == null) return null

            val model =
                if (fragment != null) {
                    PictureSelector.create(fragment)
                } else {
                    // Reached only when fragment is null, and the check at the top means activity
                    // is then non-null.
                    PictureSelector.create(activity!!)
                }.openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setLanguage(LanguageConfig.ENGLISH)
                    .setSelectorUIStyle(getDefaultPictureUIStyle(context))
                    .also { it.forResult(listener) }

            // forResult has already been called on the model inside also, before it is returned.
            return model
        }

        /**
         * Unlike the gallery request, no image engine, language or UI style is set here, and the
         * raw listener is passed straight through.
         */
        fun selectFromCamera(
            activity: Activity? = null,
            fragment: Fragment? = null,
            context: Context,
            listener: OnResultCallbackListener<LocalMedia>
        ): PictureSelectionCameraModel? {
            if (activity == null && fragment == null) return null

            val model = if (fragment != null) {
                PictureSelector.create(fragment)
            } else {
                PictureSelector.create(activity!!)
            }.openCamera(SelectMimeType.ofImage())
                .also { it.forResult(listener) }

            return model
        }

        /**
         * Adapts library results into Uris: null entries are skipped, a null result list still
         * triggers onSelectorCallback with an empty list, and cancellation is forwarded unchanged.
         */
        private fun getOnResultCallback(
            isIntercept: Boolean,
            listener: PictureSelectorCallback
        ): OnResultCallbackListener<LocalMedia?> {
            return object : OnResultCallbackListener<LocalMedia?> {
                override fun onCancel() {
                    listener.onCancel()
                }

                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    val uriList: MutableList<Uri> = ArrayList()

                    result?.forEach {
                        it?.let {
                            // Each entry becomes either a content Uri or, for a plain path, a file
                            // Uri; see getLocalMediaUri.
                            val uri = getLocalMediaUri(it)
                            uriList.add(uri)
                        }
                    }

                    listener.onSelectorCallback(uriList)
                }
            }
        }

        /**
         * Kotlin picks this overload by the PictureSelectorCallback listener type; selection mode
         * defaults to a single pick, and results arrive as Uris.
         */
        fun selectFromLibrary(
            activity: Activity? = null,
            fragment: Fragment? = null,
            context: Context,
            isRotation: Boolean = true,
            selectionMode: Int = SelectModeConfig.SINGLE,
            listener: PictureSelectorCallback
        ): PictureSelectionModel? {
            if (activity == null && fragment == null) return null

            val model =
                if (fragment != null) {
                    PictureSelector.create(fragment)
                } else {
                    PictureSelector.create(activity!!)
                }.openGallery(SelectMimeType.ofImage())
                    .setSelectionMode(selectionMode)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setLanguage(LanguageConfig.ENGLISH)
                    .setSelectorUIStyle(getDefaultPictureUIStyle(context))
                    .also {
                        it.forResult(getOnResultCallback(false, listener))
                    }

            return model
        }

        /**
         * Library rotation and the foreground camera service are turned off and the library camera
         * is intercepted, so capture happens in TempCameraFragment with isRotation passed on. The
         * same listener is handed both to that fragment and, through the Uri adapter, to
         * forResult.
         */
        fun selectFromCamera(
            activity: Activity? = null,
            fragment: Fragment? = null,
            context: Context,
            isRotation: Boolean = true,
            listener: PictureSelectorCallback
        ): PictureSelectionCameraModel? {
            if (activity == null && fragment == null) return null

            val model = if (fragment != null) {
                PictureSelector.create(fragment)
            } else {
                PictureSelector.create(activity!!)
            }.openCamera(SelectMimeType.ofImage())
                .isCameraRotateImage(false)
                .isCameraForegroundService(false)
                .setCameraInterceptListener(getCameraInterceptListener(context, isRotation, listener))
                .also { it.forResult(getOnResultCallback(true, listener)) }

            return model
        }

        /**
         * The fragment is added over android.R.id.content through the parent fragment's manager,
         * or the picker fragment's own when it has no parent (an activity caller).
         * commitAllowingStateLoss still commits after state is saved, so the transaction may not
         * survive a restore.
         */
        private fun getCameraInterceptListener(
            context: Context,
            isRotation: Boolean = true,
            listener: PictureSelectorCallback
        ): OnCameraInterceptListener {
            // Replace the library camera with our own camera fragment
            return OnCameraInterceptListener { fragment, _, _ ->
                (fragment.parentFragment?.fragmentManager ?: fragment.fragmentManager)?.beginTransaction()
                    ?.add(
                        android.R.id.content,
                        TempCameraFragment(context, getCameraImgUri(context), isRotation, listener)
                    )
                    ?.commitAllowingStateLoss()
            }
        }

        // 获取临时相机 Uri
        private fun getCameraImgUri(context: Context): Uri {
            val externalCacheFile = FileUtils.getTempFile(context, TEMP_IMG_FILE_PATH)
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                externalCacheFile
            )
        }

        /**
         * Chooses by crop and compression flags: cropped only gives cutPath, neither gives path,
         * and any compressed item gives compressPath even when it is also cropped.
         */
        fun getLocalMediaPath(localMedia: LocalMedia): String {
            return if (localMedia.isCut && !localMedia.isCompressed) {
                localMedia.cutPath
            } else if (!localMedia.isCut && !localMedia.isCompressed) {
                localMedia.path
            } else {
                localMedia.compressPath
            }
        }

        fun getLocalMediaUri(localMedia: LocalMedia): Uri {
            val mediaPath = localMedia.availablePath
            var uri = Uri.parse(mediaPath)
            // A content Uri string is kept as parsed; anything else, such as
            // "/storage/emulated/0/DCIM/a.jpg", which parses with no scheme, is wrapped as a file
            // Uri of that path.
            if (uri.scheme != "content") {
                uri = Uri.fromFile(File(mediaPath))
            }
            return uri
        }
    }
}
