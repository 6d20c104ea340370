/*
 * Shows one file full screen, described by a ShowFileOption passed in the launching intent. init
 * rejects error data first, then builds the title and a content view, then wires the back and
 * share buttons. The view type comes from the MIME type: images come from a URL or a URI, and PDFs
 * come only from a URI. When no view can be built, the error text stays on screen. Every drawn PDF
 * page gets a page-number badge in its bottom-left corner.
 */
package com.ralveto.triplog.views.showFile

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout

import androidx.documentfile.provider.DocumentFile

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityShowFileBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.ShareUtils
import com.ralveto.triplog.util.alert
import com.ralveto.triplog.util.getHttpUrlName
import com.ralveto.triplog.util.getMimeType
import com.ralveto.triplog.util.onClickAntiShake
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.itheima.library.PhotoView

import java.net.HttpURLConnection

class ShowFileActivity : BaseActivity<ActivityShowFileBinding>() {
    companion object {
        const val SHOW_OPTION = "ShowOption"

        /**
         * 展示文件
         */
        fun showFile(context: Context, option: ShowFileOption) {
            // NEW_TASK lets this be started from a context that is not an Activity.
            context.startActivity(Intent(context, ShowFileActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(SHOW_OPTION, option)
            })
        }
    }

    private val option by lazy {
        // The option is read once, on first use. A missing extra falls back to a default
        // ShowFileOption, which init then checks with isErrData.
        intent.getParcelableExtra<ShowFileOption>(SHOW_OPTION) ?: ShowFileOption()
    }
    override val inflater: (inflater: LayoutInflater) -> ActivityShowFileBinding
        get() = ActivityShowFileBinding::inflate

    override fun init() {
        super.init()
        // For error data no view is added and no click listeners are attached.
        if (option.isErrData()) return
        initUi()
        initEvent()
    }

    private fun initEvent() {
        binding.imgBack.onClickAntiShake {
            finish()
        }
        binding.imgMore.onClickAntiShake {
            // Sharing needs a local URI, so an option with only a URL shows an alert instead.
            if (option.fileUri == null) {
                alert(FlavorUtils.getString(R.string.Error), FlavorUtils.getString(R.string.local_file_not_found))
                return@onClickAntiShake
            }
            ShareUtils.shareFile(this, option.fileUri!!, option.shareSubjectStr, option.shareBodyStr)
        }
    }

    private fun initUi() {
        binding.imgMore.visibility =
            View.VISIBLE.takeIf { option.isShowMore } ?: View.GONE
        with(binding.tvFileName) {
            // Selection and focus let a marquee-style TextView scroll a long name.
            isSelected = true
            isFocusable = true
            isFocusableInTouchMode = true
            text = getTitleStr()
        }
        setFileView()
    }

    private fun setFileView() {
        // The error text shows first and is hidden only once a view is added, so a null from
        // getViewByType leaves it visible.
        binding.tvError.visibility = View.VISIBLE
        getViewByType()?.let { view ->
            view.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            binding.rlFragment.addView(view)
            binding.tvError.visibility = View.GONE
        }
    }

    private fun getTitleStr(): String {
        // The title is chosen in this order: the explicit fileName, then the name taken from the
        // URL, then the document's display name for the URI, then a generic "File" string.
        return when {
            option.fileName.isNotEmpty() -> {
                option.fileName
            }
            option.fileUrl.isNotEmpty() -> {
                option.fileUrl.getHttpUrlName() ?: FlavorUtils.getString(R.string.File)
            }
            option.fileUri != null -> {
                DocumentFile.fromSingleUri(this, option.fileUri!!)?.name ?: FlavorUtils.getString(R.string.File)
            }
            else -> {
                FlavorUtils.getString(R.string.File)
            }
        }
    }

    private fun getViewByType(): View? {
        val mimeType = getMimeType()
        if (mimeType.isEmpty()) return null
        return when {
            mimeType.matches(Regex("^image/.*")) -> {
                initImgView()
            }
            // A URL-only PDF such as "report.pdf" gets the type "application/pdf" but has no URI,
            // so it falls to null and the error text.
            mimeType == "application/pdf" && option.fileUri != null -> {
                initPDFView()
            }
            else -> {
                null
            }
        }
    }

    private fun getMimeType(): String {
        if (option.isErrData()) return ""
        // A URL takes priority over a URI when both are set. Its type is guessed from the name's
        // extension only, with no network request.
        if (option.fileUrl.isNotEmpty()) return HttpURLConnection.guessContentTypeFromName(option.fileUrl) ?: ""
        return option.fileUri.getMimeType(this) ?: ""
    }

    private fun initPDFView(): PDFView {
        return PDFView(this, null).apply {
            setBackgroundColor(Color.parseColor("#E5E5E5"))
            // Only a URI is loaded. Without one, this view is not added and the error text shows.
            option.fileUri?.let { fileUri ->
                loadPdfView(this.fromUri(fileUri))
            }
        }
    }

    private fun loadPdfView(pdfFileView: PDFView.Configurator) {
        pdfFileView.enableAntialiasing(true)
            .spacing(10).pageFitPolicy(FitPolicy.BOTH).onDrawAll(drawPDFMask()).load()
    }

    private fun drawPDFMask(): (canvas: Canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int) -> Unit {
        // The margins are converted from dp once; the returned lambda runs on each page draw.
        val marginStart = MyUtils.dip2px(this, 5f)
        val textMargin = MyUtils.dip2px(this, 7f)
        val maskAlertMargin = MyUtils.dip2px(this, 2f)
        return { canvas, pageWidth, pageHeight, displayedPage ->
            val textPaint = TextPaint()
            textPaint.color = Color.parseColor("#ffffff")
            textPaint.textSize = MyUtils.dip2px(this, 15f).toFloat()
            val rect = Rect()
            textPaint.getTextBounds("0", 0, 0, rect)
            val charTextWidth = textPaint.measureText("0").toInt()
            // The width assumes every digit is as wide as "0". For example, index 9 shows "10",
            // which is two characters wide, so the badge spans marginStart to marginStart plus two
            // character widths plus two textMargins.
            val maskTextWidth = charTextWidth * "${displayedPage + 1}".length
            val textHeight = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
            // The badge's bottom sits on the page bottom, and its height is one line of text plus
            // maskAlertMargin above and below.
            val maskRect = Rect(
                marginStart,
                (pageHeight - textHeight - maskAlertMargin * 2).toInt(),
                marginStart + maskTextWidth + textMargin * 2,
                pageHeight.toInt()
            )
            val textBgPaint = Paint()
            // The 0x7f alpha makes the backdrop half-transparent black.
            textBgPaint.color = Color.parseColor("#7f000000")
            val fm = textPaint.fontMetricsInt
            canvas.drawRect(
                maskRect,
                textBgPaint
            )
            // fontMetrics.top is negative, so subtracting it puts the glyph tops maskAlertMargin
            // below the badge top.
            canvas.drawText(
                "${displayedPage + 1}",
                (marginStart + textMargin).toFloat(),
                maskRect.top + maskAlertMargin - textPaint.fontMetrics.top,
                textPaint
            )
        }
    }

    private fun initImgView(): PhotoView {
        return PhotoView(this).apply {
            enable()

            val glide = Glide.with(this@ShowFileActivity)
            val glideRequest = if (option.fileUrl.isNotBlank()) glide.load(option.fileUrl) else
                glide.load(option.fileUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            // The app's notification icon serves as both the placeholder and the error image.
            glideRequest.placeholder(FlavorUtils.getNotifyAppIcon(this@ShowFileActivity))
                .error(FlavorUtils.getNotifyAppIcon(this@ShowFileActivity)).into(this)
        }
    }
}
