/*
 * Shows the partner screen and gives its driver-registration button the medium typeface from
 * Utils. No click handling is attached here.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_partner_.*

class ActivityPartner : AppCompatActivity() {

    lateinit var utils : Utils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_)
        utils = Utils(this)
        btn_regis_dirver.typeface = utils.medium
    }
}
