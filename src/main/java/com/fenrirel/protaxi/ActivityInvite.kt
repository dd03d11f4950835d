package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ActivityInvite : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        val tvHeader = findViewById<TextViewBold>(R.id.header_title)
        tvHeader.text = "ชวนเพื่อน"
    }
}
