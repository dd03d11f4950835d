/*
 * Signs a user in by sending the typed email and password to the injected Gate and reacting to the
 * result it hands back through GateClose. onCreate injects the dependencies, sets typefaces and
 * wires the buttons, and the login click calls checkLogin with this activity as the receiver of
 * the result. A RepoLogin with code "ok" stores the email, password and picture in the injected
 * preferences, opens the driver or the customer screen, and finishes this one. Any other code
 * shows the returned detail in a Snackbar. onPause calls unsubscribe on the Gate every time the
 * activity pauses.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity

import com.thekhaeng.pushingview.PushDownAnim
import com.github.ajalt.timberkt.Timber
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

import service.Gate

class ActivityLogin : AppCompatActivity(), Gate.GateResult {

    @Inject
    lateinit var api : Gate

    @Inject
    lateinit var prefer : SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Injection has to run before any click handler reads api or prefer, because touching an
        // unset lateinit property throws.
        MyApp.appComponent.inject(this)

        val utils = Utils(this)

        edt_email.typeface = utils.thin
        edt_password.typeface = utils.thin

        btn_login.typeface = utils.bold
        btn_login_facebook.typeface = utils.bold

        PushDownAnim.setOnTouchPushDownAnim(btn_login)
        btn_login.setOnClickListener {
            // The fields are read when the button is tapped, not when the screen is built, and
            // this activity is passed so GateClose receives the reply.
            api.checkLogin(this, edt_email.editableText.toString(), edt_password.editableText.toString())
        }
        PushDownAnim.setOnTouchPushDownAnim(btn_login_facebook)
        btn_login_facebook.setOnClickListener {

        }


        register.setOnClickListener {
            startActivity(Intent().setClass(this, ActivityRegister::class.java))
        }

        forgot.setOnClickListener {
            startActivity(Intent().setClass(this, ActivityForgetPassword::class.java))
        }
    }

    fun testFirebase() {
        val mRootRef = FirebaseDatabase.getInstance().reference

        mRootRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot?) {
                Timber.d { dataSnapshot.toString() }
            }

            override fun onCancelled(databaseError: DatabaseError?) {
                Timber.d { databaseError!!.message }
            }
        })
    }

    override fun GateClose(any: Any) {
        when(any) {
            is model.Model.RepoLogin -> {
                when(any.code) {
                    "ok" -> {
                        // The check ignores case, so "Y" or "y" opens the driver screen. A null
                        // flag or any other value, such as "N", falls through to ActivityMain.
                        if (any.driver != null && any.driver.equals("Y", ignoreCase = true)) {
                            val editor = prefer.edit()
                            editor.putString(KEYPREFER.EMAIL, edt_email.editableText.toString())
                            editor.putString(KEYPREFER.PASS, edt_password.editableText.toString())
                            editor.putString(KEYPREFER.PICTURE, any.img)
                            // apply updates the in-memory preferences at once and writes them to
                            // disk in the background, so the next screen can read the saved values
                            // right away.
                            editor.apply()
                            startActivity(Intent().setClass(this, ActivityDriverMain::class.java))
                        } else {
                            val editor = prefer.edit()
                            editor.putString(KEYPREFER.EMAIL, edt_email.editableText.toString())
                            editor.putString(KEYPREFER.PASS, edt_password.editableText.toString())
                            editor.putString(KEYPREFER.PICTURE, any.img)
                            editor.apply()
                            startActivity(Intent().setClass(this, ActivityMain::class.java))
                        }
                        // Finishing takes the login screen off the back stack, so pressing back on
                        // the next screen does not return here.
                        finish()
                    }
                    else -> Snackbar.make(root_view, any.detail.toString(), Snackbar.LENGTH_LONG).show()
                }
            }
            is model.Model.RepoUser -> {
                // A RepoUser result is only logged, and the screen does not change.
                Timber.d { any.user.toString() }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        api.unsubscribe()
    }
}
