/*
 * Activity that shows the conditions layout and sets its header title view to a fixed text when
 * created.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ActivityCondition : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_condition)

        val tvHeader = findViewById<TextViewBold>(R.id.header_title)
        tvHeader.text = "ข้อกำหนดและกฏการใช้งาน"
    }
}
