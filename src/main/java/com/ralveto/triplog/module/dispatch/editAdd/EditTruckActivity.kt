/*
 * Edits or creates a truck, which arrives as a serialized "Truck" intent extra or is built new
 * when that extra is absent. Only the number can be edited. saveTruck rejects a blank or already
 * used number, then stores the truck. It returns the truck to the caller when new, or just
 * finishes when edited.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityEditTruckBinding
import com.ralveto.triplog.domain.Truck
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.TripLogViewUtils

class EditTruckActivity : BaseActivity<ActivityEditTruckBinding>() {

    val truck by lazy {
        intent.getSerializableExtra("Truck").run {
            this as Truck?
        }.let {
            it ?: Truck(this);
        }
    }

    override val inflater: (LayoutInflater) -> ActivityEditTruckBinding get() {
        return ActivityEditTruckBinding::inflate
    }

    override fun init() {
        super.init()
        binding.tvTitle.text = if (truck.isNew()) "Add Truck" else "Edit Truck";
        // Runs in both modes, unlike the trailer screen, so a new truck's starting number is shown
        // as well.
        binding.ethTruck.setEditTextStr(truck.number)
        // Backing out of an add reports failure to the caller, while backing out of an edit only
        // closes the screen.
        binding.imgBack.onClickAntiShake {
            if (truck.isNew()) {
                resultErr();
            } else {
                finish();
            }
        }
        binding.tvSave.onClickAntiShake {
            saveTruck()
        }


    }

    private fun saveTruck() {
        var inStr = binding.ethTruck.getEditTextStr()
        if (inStr.isBlank()) {
            TripLogViewUtils.alert(this, "Error", "Truck Number cannot be empty", null);//truck不能为空
            return;
        }
        val isNew = truck.isNew()
        // Duplicate numbers are checked when adding or when an edit changes the number.
        if ((isNew || inStr != truck.number) && Truck.findByNumber(this, inStr) != null) {
            TripLogViewUtils.alert(this, "Error", "Truck Number cannot be repeated", null);
            return;
        }
        truck.number = inStr;
        truck.save(this);
        if (isNew) {
            resultOkSingle(truck)
        } else {
            finish();//修改直接返回
        }
    }
}
