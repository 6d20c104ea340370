/*
 * Adds or edits a customer: a customer passed in the "Customer" extra is edited, and otherwise a
 * fresh Customer is created and the screen runs in add mode. Init sets the title and, when
 * editing, fills the fields. Saving checks the inputs, writes them into the customer and saves it.
 * It then returns the customer as a result in add mode, or closes the screen in edit mode.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityEditCustomerBinding
import com.ralveto.triplog.domain.Customer
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.isEmail
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.TripLogViewUtils

class EditCustomerActivity : BaseActivity<ActivityEditCustomerBinding>() {
    val customer by lazy {
        (intent.getSerializableExtra("Customer") as Customer?) ?: Customer(this)
    }

    override val inflater: (LayoutInflater) -> ActivityEditCustomerBinding
        get() = ActivityEditCustomerBinding::inflate

    override fun init() {
        super.init()
        if (customer.isNew) {
            binding.tvTitle.text = "Add Customer"
        } else {
            binding.tvTitle.text = "Edit Customer"
            binding.also {
                it.ethCompanyName.setEditTextStr(customer.companyName)
                it.ethFName.setEditTextStr(customer.firstName)
                it.ethLName.setEditTextStr(customer.lastName)
                it.ethEmail.setEditTextStr(customer.email)
                it.ethPhone.setEditTextStr(customer.phone)
            }
        }

        binding.tvSave.onClickAntiShake {
            saveCustomer()
        }

        // Leaving an unsaved new customer goes through resultErr, while leaving the edit screen
        // just closes it.
        binding.imgBack.onClickAntiShake {
            if (customer.isNew){
                resultErr()
            }else{
                finish()
            }
        }
    }

    internal fun saveCustomer() {
        val companyName = binding.ethCompanyName.getEditTextStr()
        val fName = binding.ethFName.getEditTextStr()
        val lName = binding.ethLName.getEditTextStr()
        val email = binding.ethEmail.getEditTextStr()
        val phone = binding.ethPhone.getEditTextStr()

        // Read before save, so the closing branch follows the mode the screen opened in.
        val isNew = customer.isNew
        // Checks run in order and only the first failure is reported, so a blank company name with
        // a malformed email yields only the company-name message. Phone is never checked.
        val error: String? = when {
            companyName.isBlank() -> {
                "Company Name cannot be empty"
            }
            fName.isBlank() -> {
                "First Name cannot be empty"
            }
            lName.isBlank() -> {
                "Last Name cannot be empty"
            }
            email.isBlank() -> {
                "Email cannot be empty"
            }
            !email.isEmail() -> {
                "Email format error"
            }
            // Uniqueness is tested only for new customers, so an edited customer is not rejected
            // for matching its own stored company name or email.
            isNew && Customer.findByCompany(this, companyName) != null -> {
                "Customer company name cannot be repeated"
            }
            isNew && Customer.findByEmail(this, email) != null -> {
                "Customer email cannot be repeated"
            }
            else -> null
        }
        if (error != null) {
            TripLogViewUtils.alert(this, "Error", error, null)
            return
        }

        customer.apply {
            this.companyName = companyName
            this.firstName = fName
            this.lastName = lName
            this.email = email
            this.phone = phone
        }.save(this)

        if (isNew){
            this.resultOkSingle(customer)
        }else{
            finish()
        }
    }
}
