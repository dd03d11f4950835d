/*
 * Shows the forgot-password form and applies the app's typefaces from Utils: the thin face to the
 * email and phone fields, and the bold face to the submit button.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

class ActivityForgetPassword : AppCompatActivity()
{

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val utils = Utils(this)

        val edtEmail = findViewById<EditText>(R.id.edt_email)
        edtEmail.setTypeface(utils.thin)
        val edtPhone = findViewById<EditText>(R.id.edt_phone)
        edtPhone.setTypeface(utils.thin)
        val btn = findViewById<Button>(R.id.btn_forgotpass)
        btn.setTypeface(utils.bold)
    }
}
