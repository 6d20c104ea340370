/*
 * Binds each OCR field key to a row with its label, an editable value and, when there are several
 * candidates, clickable option chips. Both typing and chip taps write into the shared
 * OcrResultData passed in. Each row has one TextWatcher, tracked per binding, which convert
 * detaches before rebinding and reattaches after the text is set.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemRvOcrOBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.MyUtils

class OcrFieldAdapter(
    private val mContext: Context,
    keys: List<OcrDataKey>,
    private val dataList: OcrResultData,
) : BaseAdapter<ItemRvOcrOBinding, OcrDataKey>() {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemRvOcrOBinding
        get() = ItemRvOcrOBinding::inflate

    init {
        setList(keys)
    }

    // The watcher currently attached to each row's value field, so a rebind can detach it first.
    private val textWatchers = mutableMapOf<ItemRvOcrOBinding, TextWatcher>()

    override fun convert(holder: VBViewHolder<ItemRvOcrOBinding>, ocrDataKey: OcrDataKey) {
        // Detaching first matters: setText below would otherwise fire the watcher left from this
        // row's previous key and overwrite that key's selectData.
        textWatchers.remove(holder.binding)?.let {
            holder.binding.etItemValue.removeTextChangedListener(it)
        }
        // Keys that getByKey maps to null, such as IMG_PATH, leave the row as its last bind left
        // it, with no watcher attached.
        val dataData = dataList.getByKey(ocrDataKey) ?: return
        val dataAll = dataData.getListDataAll()
        val binding = holder.binding
        binding.tvItemKey.text = ocrDataKey.getTabName(mContext)
        // With no candidates the label doubles as hint and the box is cleared; otherwise the
        // current selectData is shown.
        if (dataAll.isEmpty()) {
            binding.etItemValue.hint = ocrDataKey.getTabName(mContext)
            binding.etItemValue.setText("")
        } else {
            val selectData = dataData.selectData
            dataData.selectData = selectData
            binding.etItemValue.setText(selectData)
        }

        // Chips appear only for two or more candidates; the tag must be set before updateOptions,
        // which reads the key back from it.
        if (dataAll.size > 1) {
            binding.clItemOptions.visibility = View.VISIBLE
            binding.tvItemOptions.visibility = View.VISIBLE
            binding.etItemValue.tag = ocrDataKey
            updateOptions(dataList, dataAll, holder.binding)
        } else {
            binding.clItemOptions.visibility = View.GONE
            binding.tvItemOptions.visibility = View.GONE
        }

        // Attached only after setText, so the initial fill writes nothing back; afterwards each
        // edit stores the box's full text as selectData.
        val textWatcher = object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                dataData.selectData = s.toString()
            }
        }
        textWatchers[binding] = textWatcher
        binding.etItemValue.addTextChangedListener(textWatcher)
    }

    // Rebuilds the option chips inside the flow, marking the currently selected value.
    private fun updateOptions(
        data: OcrResultData,
        dataAll: MutableList<String>,
        binding: ItemRvOcrOBinding,
    ) {
        // Chips are tracked only through the helper's referencedIds, so old ones are found by
        // those ids and removed before the list is reset.
        val childIds = binding.flItemOptions.referencedIds
        for (id in childIds) {
            binding.clItemOptions.getViewById(id)?.apply {
                binding.clItemOptions.removeView(this)
            }
        }
        binding.flItemOptions.referencedIds = intArrayOf()
        val idNames = mutableListOf<Int>()
        val etItemValue = binding.etItemValue
        dataAll.forEach {
            val tvOption = createOptionView()
            tvOption.text = it
            // Because forEach is inline, this return leaves updateOptions altogether, not just
            // this chip.
            val dataData = data.getByKey(etItemValue.tag as OcrDataKey) ?: return

            // dataAll is a set, so at most one chip matches selectData and is marked selected.
            tvOption.isSelected = it == dataData.selectData
            // A tap sets the box text, which the row's watcher also copies to selectData, then
            // rebuilds every chip so the highlight moves to the tapped one.
            tvOption.setOnClickListener { view ->
                etItemValue.setText(it)
                dataData.selectData = it
                updateOptions(data, dataAll, binding)
            }
            tvOption.id = View.generateViewId()
            idNames.add(tvOption.id)
            binding.clItemOptions.addView(tvOption)
        }
        binding.flItemOptions.referencedIds = idNames.toIntArray()
    }

    private fun createOptionView(): TextView {
        val tvOption = TextView(mContext)
        tvOption.setBackgroundResource(R.drawable.bg_ocr_option_frame)
        tvOption.setTextColor(
            AppCompatResources.getColorStateList(
                mContext,
                R.color.color_txt_ocr_option
            )
        )
        tvOption.textSize = MyUtils.dip2px(mContext, 5F).toFloat()
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, MyUtils.dip2px(mContext, 10F), 0)
        tvOption.layoutParams = params
        val padH = MyUtils.dip2px(mContext, 5F)
        val padV = MyUtils.dip2px(mContext, 2F)
        tvOption.setPadding(padH, padV, padH, padV)
        tvOption.gravity = Gravity.CENTER
        return tvOption
    }
}
