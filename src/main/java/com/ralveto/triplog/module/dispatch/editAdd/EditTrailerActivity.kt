/*
 * Edits or creates a trailer: the trailer arrives as a serialized intent extra or is built fresh,
 * its number is typed into a text field, and its type is picked from a list of every TrailerType
 * value. Picking a row writes the type straight onto the trailer object. This leaves saveTrailer
 * to check the number and type, reject a duplicate number, store the trailer and close. A new
 * trailer is handed back to the caller, while an edited one just finishes.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivityEditTrailerBinding
import com.ralveto.triplog.domain.Trailer
import com.ralveto.triplog.domain.TrailerType
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.TripLogViewUtils

class EditTrailerActivity : BaseActivity<ActivityEditTrailerBinding>() {

    /**
     * With no "Trailer" extra a new Trailer is built, and isNew on it then decides between add and
     * edit mode everywhere below.
     */
    val trailer by lazy {
        intent.getSerializableExtra("Trailer").run {
            this as Trailer?
        }.let {
            it ?: Trailer(this);
        }
    }

    override val inflater: (LayoutInflater) -> ActivityEditTrailerBinding get() {
        return ActivityEditTrailerBinding::inflate
    }

    val adapter by lazy {
        initAdapter()
    }

    override fun init() {
        super.init()
        binding.rvTrailerType.layoutManager = LinearLayoutManager(activity);
        binding.rvTrailerType.adapter = adapter;
        if (trailer.isNew()) {
            binding.tvTitle.text = "Add Trailer"
        } else {
            binding.tvTitle.text = "Edit Trailer"
            binding.ethTrailer.setEditTextStr(trailer.number)
            // Preselects the stored type so its row shows the check image; the trailer already
            // holds that type.
            adapter.selectItem = trailer.trailerType
        }
        binding.tvSave.onClickAntiShake {
            saveTrailer()
        }
        binding.imgBack.onClickAntiShake {
            if (trailer.isNew()) {
                resultErr();
            } else {
                finish();
            }
        }
    }

    private fun saveTrailer() {
        val etStr = binding.ethTrailer.getEditTextStr()
        if (etStr.isBlank()) {
            TripLogViewUtils.alert(this, "Error", "Trailer Number cannot be empty", null);
            return;
        }
        // The type is set only by a row click, so on a new trailer it stays null until the user
        // picks one.
        if (trailer.trailerType == null) {
            TripLogViewUtils.alert(this, "Error", "Trailer Type cannot be empty", null);
            return;
        }
        val isNew = trailer.isNew()
        // Duplicate numbers are checked when adding or when an edit changes the number.
        if ((isNew || etStr != trailer.number) && Trailer.findByNumber(this, etStr) != null) {
            TripLogViewUtils.alert(this, "Error", "Trailer Number cannot be repeated", null);
            return;
        }
        trailer.number = etStr
        trailer.save(this);
        if (isNew) {
            resultOkSingle(trailer)
        } else {
            finish();//修改直接返回
        }
    }

    private fun initAdapter(): ItemAdapter<TrailerType> {
        return ItemAdapter(TrailerType.values().toMutableList()) {
            selectItem(it)
        }
    }


    private fun selectItem(selectItem: TrailerType?) {
        trailer.trailerType = selectItem
    }
}
