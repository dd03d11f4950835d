/*
 * Activity that shows the driver screen; its call button opens ActivityChat.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button

class ActivityDriver : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver)

        // Call to driver
        val button = findViewById<Button>(R.id.btn_call_driver)
        // Intent().setClass targets ActivityChat explicitly, and no extras are added, so the chat
        // screen starts without any data from this screen.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent().setClass(this@ActivityDriver, ActivityChat::class.java))
            }
        })
    }

}
