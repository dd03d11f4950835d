/*
 * Registers a customer in two steps on one ViewSwitcher. The register button sends the six form
 * fields to Gate.register, and a RepoRegister with code "ok" keeps the returned customer_id and
 * moves to the OTP view. The verify button joins the four code boxes and sends them along with
 * that id. A successful RepoVerifyRegisterOtp opens the login screen and finishes this one, and a
 * failure at either step shows the detail in a Snackbar.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity

import com.thekhaeng.pushingview.PushDownAnim
import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_register.*

import service.Gate

class ActivityRegister : AppCompatActivity(), Gate.GateResult {

    @Inject
    lateinit var api : Gate

    @Inject
    lateinit var prefer : SharedPreferences

    /**
     * This is set only when a RepoRegister with code "ok" arrives, so verification depends on
     * registration having succeeded first.
     */
    var customer_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        MyApp.appComponent.inject(this)

        val utils = Utils(this)

        edt_email.typeface = utils.thin
        edt_password.typeface = utils.thin
        edt_confirm_password.typeface = utils.thin
        edt_firstname.typeface = utils.thin
        edt_lastname.typeface = utils.thin
        edt_mobile.typeface = utils.thin
        btn_register.typeface = utils.bold
        btn_verify.typeface = utils.bold

        n1.typeface = utils.medium
        n2.typeface = utils.medium
        n3.typeface = utils.medium
        n4.typeface = utils.medium


        PushDownAnim.setOnTouchPushDownAnim(btn_register)
        btn_register.setOnClickListener {
            api.register(this, edt_email.editableText.toString(),
                    edt_password.editableText.toString(),
                    edt_confirm_password.editableText.toString(),
                    edt_firstname.editableText.toString(),
                    edt_lastname.editableText.toString(),
                    edt_mobile.editableText.toString())

        }

        PushDownAnim.setOnTouchPushDownAnim(btn_verify)
        btn_verify.setOnClickListener {
            // The boxes are joined in order n1 to n4, so entries 1, 2, 3 and 4 give "1234". An
            // empty box simply makes the code shorter.
            val otp = n1.editableText.toString()+n2.editableText.toString()+n3.editableText.toString()+n4.editableText.toString()
            api.verifyRegisterOtp(this, customer_id, otp)
        }
    }

    override fun GateClose(any: Any) {
        when(any) {
            is model.Model.RepoRegister -> {
                when(any.code) {
                    "ok" -> {
                        customer_id = any.customer_id.toString()
                        // showNext moves to the next child of the switcher, so the OTP layout must
                        // come right after the form in the layout.
                        viewSwitcher.showNext()
                }
                else -> Snackbar.make(root_view, any.detail.toString(), Snackbar.LENGTH_LONG).show()
                }
            }

            is model.Model.RepoVerifyRegisterOtp -> {
                when(any.code) {
                    "ok" -> {

                        // After verification the user still has to sign in, and finishing keeps
                        // back from returning to the registration form.
                        startActivity(Intent().setClass(this, ActivityLogin::class.java))
                        finish()
                    }
                    else -> Snackbar.make(root_view, any.detail.toString(), Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        api.unsubscribe()
    }
}
