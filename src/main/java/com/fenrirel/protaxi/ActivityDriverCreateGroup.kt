/*
 * Activity that only displays the driver create-group layout, with no listeners or state of its
 * own.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ActivityDriverCreateGroup : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_driver_creategroup)

    }

}
