/*
 * Shows a number picker seeded from the given number and reports the chosen integer through the
 * callback. The base dialog builds the view from bindingInflater and then calls onDialogInit,
 * which fills the title, picker and OCR icon and wires the buttons. OK passes the picker value and
 * closes; Cancel only closes. When OCR is enabled, the icon starts an odometer reading whose
 * rounded positive result goes to both the picker and the callback.
 */
package com.ralveto.triplog.views.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.brinedex.triplog.databinding.DialogNumberInputBinding
import com.ralveto.triplog.module.base.BaseMainFragment
import com.ralveto.triplog.module.ocr.OCRParsMode
import com.ralveto.triplog.module.ocr.OCRType
import com.ralveto.triplog.module.ocr.OcrEngineBase
import com.ralveto.triplog.module.ocr.OcrFragment
import com.ralveto.triplog.module.ocr.OcrResultData
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.util.NumberUtils
import kotlin.math.roundToInt

/**
 * 数字输入对话框
 */
class NumberInputDialog(private val isOCR:Boolean = false, val fragment: BaseMainFragment?, val title: CharSequence?, val number: Number, val callback: (number: Int) -> Unit) : BaseFragmentDialogAbs<DialogNumberInputBinding>() {
    override fun onDialogInit(
        dialog: BaseFragmentDialogAbs<DialogNumberInputBinding>,
        binding: DialogNumberInputBinding,
        savedInstanceState: Bundle?
    ): Int {
        val context = binding.root.context
        binding.tvTitle.text = title
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Number.toInt() truncates, so 12.9 shows as 12.
        binding.widgetNpNumber.current = number.toInt()
        binding.imgNpOcr.visibility = if (isOCR) View.VISIBLE else View.GONE
        binding.imgNpOcr.onClickAntiShake {
            // Whatever this check decides, the tap ends with this dialog closing, so any OCR
            // result reaches the callback directly and is never confirmed with OK.
            if (isOCR && fragment != null){
                // OCR 仅在支持的国家和账户下可用
                if (OcrEngineBase.isSupportCountry(context) && OcrEngineBase.isSupportAccount(context)) {
                    OcrFragment.showSelectOcrModeDialog(context,fragment,OCRType.OCR_ODOMETER,OCRParsMode.OCR_MODE_RAW_MODE,object :OcrFragment.OnOcrResultListener{
                        override fun onOcrResult(param: OcrResultData) {
                            val odometer = param.odometers.selectData
                            if (TextUtils.isEmpty(odometer)) return
                            // If the text reads as 12345.6, it rounds to 12346; a value that
                            // rounds to 0 or less is dropped by the check below.
                            val inputValue = NumberUtils.toFloat(odometer,0f).roundToInt()
                            if (inputValue>0){
                                binding.widgetNpNumber.current = inputValue
                                callback(inputValue)
                            }
                        }
                    })
                }
            }
            dismiss(context)
        }
        binding.rtvOk.onClickAntiShake {
            // The picker holds an Int, and the callback receives it as it is.
            callback(binding.widgetNpNumber.current)
            dismiss(context)
        }

        binding.rtvCancel.onClickAntiShake {
            dismiss(context)
        }
        // The Int returned is the Gravity value used to place the dialog.
        return Gravity.CENTER
    }

    /**
     * The base class inflates the layout through this reference.
     */
    override val bindingInflater: (LayoutInflater) -> DialogNumberInputBinding = DialogNumberInputBinding::inflate
}
