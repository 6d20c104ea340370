/*
 * Shows a bottom-sheet signature pad, waits for a sufficiently accurate location fix, and on save
 * returns an AES-encrypted verification code plus an 800×600 watermarked signature image to a
 * caller-supplied listener. Callers go through start, which creates a fresh instance, stores the
 * listener and shows the dialog from a fragment or an activity. The dialog's init wires the pad,
 * clear and save buttons and either reuses a stored location or requests one. Saving needs both a
 * non-empty pad and a known location, and that location is shared between the save-button state,
 * the encrypted code and the drawn coordinates.
 */
package com.ralveto.triplog.module.eSignature

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import androidx.core.graphics.scale
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogESignatureBinding
import com.brinedex.triplog.databinding.DialogSignaturePreviewBinding
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.VelApplication
import com.ralveto.triplog.module.location.LocationService
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.locationOnScreen
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.views.dialog.SimpleBaseDialog
import com.ralveto.triplog.views.dialog.SimpleBottomDialog
import com.ralveto.util.CryptoUtils
import com.github.gcacace.signaturepad.views.SignaturePad
import com.watermark.androidwm.WatermarkBuilder
import com.watermark.androidwm.bean.WatermarkText
import com.watermark.androidwm.listener.BuildFinishListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ESignatureDialog {
    /**
     * Built lazily on first show, so the listener wiring in initSignatureDialog runs only when the
     * dialog is actually displayed.
     */
    private val signatureDialog: SimpleBottomDialog<DialogESignatureBinding> by lazy { initSignatureDialog() }
    /**
     * May be null; it is passed as-is to the location service, the alert and the watermark
     * builder.
     */
    private val context: VelApplication? by lazy { ActivityHelper.getInstance().app }

    /**
     * Receives the encrypted code and the composed bitmap once per successful save, just before
     * the dialog is dismissed.
     */
    var resultListener: ((encryptedCode: String, bitmap: Bitmap) -> Unit)? = null
    var watermarkText: String? = null
    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null
    /**
     * Set by findLocation on the first accurate fix; while null, both save buttons stay disabled
     * and saveSignature only shows an alert.
     */
    internal var location: Location? = null

    companion object {
        //适用于fragment
        fun start(fragment: Fragment, resultListener: (encryptedCode: String, bitmap: Bitmap) -> Unit) {
            // Each call creates a new instance, so location and listener state are never shared
            // between two signing sessions.
            ESignatureDialog().apply {
                this.resultListener = resultListener
                showSignatureDialog(fragment)
            }
        }

        //适用于activity
        fun start(activity: FragmentActivity, resultListener: (encryptedCode: String, bitmap: Bitmap) -> Unit) {
            ESignatureDialog().apply {
                this.resultListener = resultListener
                showSignatureDialog(activity)
            }
        }
    }

    private fun initSignatureDialog() = SimpleBottomDialog<DialogESignatureBinding>(
            DialogESignatureBinding::inflate,
            object : SimpleBottomDialog.OnSimpleDialogListener<DialogESignatureBinding> {
                override fun onDialogInit(dialog: SimpleBottomDialog<DialogESignatureBinding>, binding: DialogESignatureBinding, savedInstanceState: Bundle?) {
                    // Posted so the parent layout has been measured before reading rclAll's
                    // on-screen position for the landscape height.
                    dialog.parentBinding().root.post {
                        val spLayoutParams = binding.spView.layoutParams
                        // In landscape the pad is as tall as rclAll's on-screen y coordinate;
                        // otherwise it uses a fixed 200dp converted to pixels.
                        spLayoutParams.height = if (ActivityHelper.getInstance().app?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            dialog.parentBinding().rclAll.locationOnScreen[1]
                        else
                            MyUtils.dip2px(binding.spView.context, 200f)
                        binding.spView.layoutParams = spLayoutParams
                    }
                    binding.spView.setOnSignedListener(object : SignaturePad.OnSignedListener {
                        override fun onStartSigning() {
                        }

                        override fun onSigned() {
                            binding.tvClear.isEnabled = true
                            // Signing alone does not enable saving; a location must also be known,
                            // otherwise findLocation's callback enables the buttons later.
                            binding.tvSave1.isEnabled = location != null
                            binding.tvSave2.isEnabled = binding.tvSave1.isEnabled
                        }

                        override fun onClear() {
                            binding.tvClear.isEnabled = false
                        }
                    })
                    // After clear() the pad is empty, so this disables both save buttons.
                    binding.tvClear.onClickAntiShake {
                        binding.spView.clear()
                        binding.tvSave1.isEnabled = !binding.spView.isEmpty
                        binding.tvSave2.isEnabled = binding.tvSave1.isEnabled
                    }
                    // This guard covers a click that arrives after the pad was emptied but before
                    // the button state caught up.
                    binding.tvSave1.onClickAntiShake {
                        if (binding.spView.isEmpty) {
                            binding.tvSave1.isEnabled = false
                            binding.tvSave2.isEnabled = binding.tvSave1.isEnabled
                            return@onClickAntiShake
                        }
                        saveSignature(binding.spView.signatureBitmap)
                    }
                    // Only one save button is visible per orientation; the second delegates to the
                    // first, so the save logic lives in one place.
                    binding.tvSave2.onClickAntiShake {
                        binding.tvSave1.performClick()
                    }
                    // Portrait shows tvSave1 and hides tvSave2; landscape does the reverse.
                    val landscape = binding.root.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    binding.tvSave1.isGone = landscape
                    binding.tvSave2.isGone = !binding.tvSave1.isGone
                    // Starting from a cleared pad makes isEmpty true, so the checks below leave
                    // saving disabled until the user signs.
                    binding.spView.clear()
                    // A location kept from an earlier init is reused without starting another
                    // location request.
                    if (location != null) {
                        binding.tivLocation.setText(location!!.run {
                            "$latitude,$longitude"
                        })
                        binding.tvSave1.isEnabled = !binding.spView.isEmpty
                        binding.tvSave2.isEnabled = binding.tvSave1.isEnabled
                        return
                    }
                    // The callback fires only once an accurate fix arrives; until then the save
                    // buttons stay disabled.
                    findLocation { location: Location ->
                        binding.tivLocation.setText(location.run {
                            "$latitude,$longitude"
                        })
                        binding.tvSave1.isEnabled = !binding.spView.isEmpty
                        binding.tvSave2.isEnabled = binding.tvSave1.isEnabled
                    }
                }
            }
    )

    /**
     * Keeps listening until a usable fix arrives, then stops, stores it on the dialog and hands it
     * to the listener.
     */
    private fun findLocation(listener: (location: Location) -> Unit) {
        LocationService.getNowLocation(context, object : LocationService.CurrentLocationListener(context) {
            override fun onLocationChanged(location: Location) {
                // Fixes with accuracy of 200 meters or worse are ignored, and the listener keeps
                // waiting for a better one.
                if (location.accuracy >= 200f) {
                    return
                }
                // Stopping before storing means only the first accurate fix is used.
                stopListener()
                this@ESignatureDialog.location = location
                listener(location)
            }
        })
    }

    /**
     * Callable directly as well as from the save button; without a location it only alerts the
     * user and returns nothing to resultListener.
     */
    internal fun saveSignature(bitmap: Bitmap) {
        if (location == null) {
            TripLogViewUtils.alert(
                context, null,
                FlavorUtils.getString(
                    R.string.validate_waiting_location_address
                ), null
            )
            return
        }
        //生成带水印的bitmap
        val nowDate = Date()
        // The same nowDate stamps the image text and the encrypted code. The code encrypts three
        // ints: epoch seconds, then latitude and longitude times 100000 truncated, e.g. latitude
        // 31.234567 becomes 3123456.
        val signatureBitmap = handleSignature(bitmap, nowDate)

        //根据日期和经纬度信息，生成对应的验证的加密字符串
        val encryptedCode = CryptoUtils.encryptInt(
            CryptoUtils.Algorithm.AES,
            intArrayOf((nowDate.time / 1000).toInt(),
                (location!!.latitude * 100000).toInt(), (location!!.longitude * 100000).toInt())
        )
        resultListener?.invoke(encryptedCode, signatureBitmap)
        // The dialog closes only after the listener has run.
        dismiss(signatureDialog.parentBinding().root.context)
    }

    private fun showPreview(signatureBitmap: Bitmap) {
        // Dismisses the signature dialog as the preview opens, then shows the preview on whichever
        // of fragment or activity was recorded.
        SimpleBaseDialog<DialogSignaturePreviewBinding>(
                DialogSignaturePreviewBinding::inflate,
                object : SimpleBaseDialog.OnSimpleDialogListener<DialogSignaturePreviewBinding> {
                    override fun onDialogInit(dialog: SimpleBaseDialog<DialogSignaturePreviewBinding>, binding: DialogSignaturePreviewBinding, savedInstanceState: Bundle?): Int {
                        dismiss(binding.root.context)
                        binding.rtvCancel.onClickAntiShake {
                            dialog.dismiss(binding.root.context)
                        }
                        binding.imgSignature.setImageBitmap(signatureBitmap)
                        return super.onDialogInit(dialog, binding, savedInstanceState)
                    }
                }
        ).apply {
            fragment?.let { show(it) }
            activity?.let { show(it) }
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    private fun handleSignature(bitmap: Bitmap, nowDate: Date): Bitmap {
        if (location == null) {
            //没有位置信息,生成失败
            return bitmap
        }
        val width = 800
        val height = 600

        //创建一张800*600的图片
        val oldBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The canvas is filled with opaque white, so the result carries no transparency.
        oldBmp.setHasAlpha(false)

        val canvas = Canvas(oldBmp)
        canvas.drawColor(Color.WHITE)
        val textPaint = Paint()
        textPaint.color = Color.BLACK
        textPaint.textSize = 20f
        textPaint.textAlign = Paint.Align.LEFT
        val locationStr = "@${location?.latitude},${location?.longitude}"
        val locationStrWidth = textPaint.measureText(locationStr)
        // ascent is negative, so subtracting it places the top of the text about 20px below the
        // image top.
        val textHeight = 20 - textPaint.fontMetrics.ascent

        // A caller-set watermarkText replaces the default timestamp header.
        canvas.drawText(watermarkText ?: getDefWatermarkText(nowDate), 20f, textHeight, textPaint)
        canvas.drawText(locationStr, width - locationStrWidth - 20f, textHeight, textPaint)

        val matrix = Matrix()
        // The signature is fitted into a 770×550 area under the 50px header strip, keeping its
        // aspect ratio by using the smaller factor. For a 1000×400 bitmap: 0.77 vs 1.375, so 0.77
        // is used.
        var scaleWidth = (width.toFloat() - 30f) / bitmap.width
        var scaleheight = (height.toFloat() - 50f) / bitmap.height

        if (scaleWidth > scaleheight) { // 按照最小的倍数处理

            scaleWidth = scaleheight

        } else {

            scaleheight = scaleWidth
        }

        // 计算处理图片的起始位置
        val startWidth = (width - bitmap.width * scaleWidth) / 2
        // Continuing the example, the x offset is (800−770)/2 = 15 and the y offset is (550−308)/2
        // + 50 = 171.
        val stratheight = (height - 50 - bitmap.height * scaleheight) / 2 + 50
        // Scale first, then translate, so the offsets apply in output pixels.
        matrix.postScale(scaleWidth, scaleheight)
        matrix.postTranslate(startWidth, stratheight)

        val bitmapPaint = Paint();
        bitmapPaint.isAntiAlias = true;
        bitmapPaint.isFilterBitmap = true;
        bitmapPaint.isDither = true;

        canvas.drawBitmap(bitmap, matrix, bitmapPaint)

        // Small, faint, rotated text tiled across the whole image.
        val text = WatermarkText("TripLog ")
            .setRotation(-45.0)
            .setTextColor(Color.BLACK)
            .setTextShadow(0.1f, 5f, 5f, Color.BLACK)
            .setTextAlpha(35)
            .setTextStyle(Paint.Style.FILL)
            .setTextSize(10.0)
        val watermark = WatermarkBuilder.create(context, oldBmp)
            .setTileMode(true)
            .loadWatermarkText(text)
            .watermark
        // Only this tiled-watermark output is kept and returned.
        val outputImage = watermark.outputImage
        //加水印
        WatermarkBuilder
            .create(context, outputImage)
            .loadWatermarkText(text)
            .setInvisibleWMListener(true, object : BuildFinishListener<Bitmap> {
                override fun onSuccess(`object`: Bitmap) {
                }

                override fun onFailure(message: String) {

                }
            })
        // Rescaled to exactly 800×600 regardless of the watermark builder's output size.
        return outputImage.scale(width, height)
    }

    /**
     * Default header text in the device locale's formatting, to the second.
     */
    private fun getDefWatermarkText(nowDate: Date): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nowDate)

    fun showSignatureDialog(fragment: Fragment) {
        this.fragment = fragment
        signatureDialog.show(fragment)
    }

    //兼容activity的场景
    fun showSignatureDialog(activity: FragmentActivity) {
        // Remembering the host lets showPreview display on the same activity.
        this.activity = activity
        signatureDialog.show(activity)
    }

    /**
     * Closes the signature dialog only; a preview opened from showPreview is dismissed through its
     * own dialog.
     */
    fun dismiss(context: Context) = signatureDialog.dismiss(context)
}
