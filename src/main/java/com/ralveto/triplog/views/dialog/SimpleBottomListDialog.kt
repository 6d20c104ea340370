/*
 * Bottom sheet that lists datas vertically under an optional title, with each row's text produced
 * by itemStr. Tapping a row passes the item and this dialog to the callback, and the callback's
 * return value decides whether the sheet closes.
 */
package com.ralveto.triplog.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.DialogSimpleBottomListBinding
import com.brinedex.triplog.databinding.RvSimpleListBinding
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.dismiss

class SimpleBottomListDialog<D>(val titleStr: CharSequence? = null, val datas: List<D>, private val itemStr: (D) -> String, val callback: OnSimpleBottomListCallback<D>) :
    BaseBottomSheetFragmentDialogAbs<DialogSimpleBottomListBinding>() {
    override val bindingInflater: (LayoutInflater) -> DialogSimpleBottomListBinding
        get() = DialogSimpleBottomListBinding::inflate

    override fun onDialogInit(binding: DialogSimpleBottomListBinding, savedInstanceState: Bundle?) {
        // A null or empty title hides both the title and the v1 view that goes with it.
        binding.tvTitle.isVisible = !titleStr.isNullOrEmpty()
        binding.v1.isVisible = binding.tvTitle.isVisible
        binding.tvTitle.text = titleStr

        binding.rvList.layoutManager = LinearLayoutManager(activity)
        binding.rvList.adapter = adapter
    }

    /**
     * Built once per dialog instance over the same datas list, so any later run of onDialogInit
     * reuses it.
     */
    val adapter by lazy {
        initAdapter()
    }

    private fun initAdapter() = SimpleAdapter(RvSimpleListBinding::inflate, datas,
        object : SimpleAdapter.OnSimpleAdapterListener<RvSimpleListBinding, D> {
            override fun onSetItem(binding: RvSimpleListBinding, item: D) {
                binding.root.text = itemStr(item)
            }

            override fun onClickItem(item: D) {
                // True closes the sheet; false leaves it open and nothing else happens here.
                if (callback.onClickItem(item, this@SimpleBottomListDialog)) {//是否需要关闭菜单
                    this@SimpleBottomListDialog.dismiss(context)
                }
            }
        }
    )

}
