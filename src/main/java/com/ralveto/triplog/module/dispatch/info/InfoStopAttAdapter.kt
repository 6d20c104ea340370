/*
 * Binds each LoadDocument to an attachment row that shows its name. Tapping the name opens the
 * attachment through the item's showAtt with its own context, and tapping the icon triggers that
 * same name handler. Delete and rename are handed to the listener given at construction. The
 * adapter itself never changes its list in response to these taps.
 */
package com.ralveto.triplog.module.dispatch.info

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brinedex.triplog.databinding.ItemAttachmentsBinding
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

/**
 * 装卸货停靠点附件 Adapter.
 */
class InfoStopAttAdapter(val listener: OnClickDocumentListListener):
    BaseAdapter<ItemAttachmentsBinding, LoadDocument>() {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemAttachmentsBinding
        get() = { layoutInflater, parent, attachToParent ->
            ItemAttachmentsBinding.inflate(layoutInflater, parent, attachToParent)
        }

    override fun convert(holder: VBViewHolder<ItemAttachmentsBinding>, item: LoadDocument) {
        with(holder.binding) {
            tvAttName.text = item.name

            // The icon has no handler of its own; performClick routes its tap through the name's
            // handler, so both open the same attachment.
            imgAttIcon.onClickAntiShake {
                tvAttName.performClick()
            }
            tvAttName.onClickAntiShake {
                item.showAtt(item.context)
            }
            // Only the listener is notified here; any removal or renaming of the row must come
            // from the host updating the list.
            imgAttDel.onClickAntiShake {
                listener.onClickDelDocument(item)
            }
            imgAttRename.onClickAntiShake {
                listener.onClickRenameDocument(item)
            }
        }
    }


    interface OnClickDocumentListListener {
        fun onClickDelDocument(loadDocument: LoadDocument)

        fun onClickRenameDocument(loadDocument: LoadDocument)
    }
}
