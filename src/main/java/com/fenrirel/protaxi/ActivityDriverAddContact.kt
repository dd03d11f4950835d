/*
 * Add-contact screen with a ViewPager of pages from AddContactAdapter and a header title that
 * follows the selected page. The header starts with the first page's title, and the page-change
 * listener rewrites it on each selection, so the titles depend on the adapter's page order.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

class ActivityDriverAddContact : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_driver_addcontact)

        val tvHeader = findViewById<TextViewBold>(R.id.header_title)
        tvHeader.text = "Add a contact"

        val vpAddCon = findViewById<ViewPager>(R.id.vp_addcon)
        vpAddCon.adapter = AddContactAdapter(supportFragmentManager, this@ActivityDriverAddContact)

        // Only onPageSelected acts; the scroll and state callbacks are empty.
        vpAddCon.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // This method will be invoked when the current page is scrolled
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Called when a new page becomes selected.
            override fun onPageSelected(position: Int) {

                // Positions 0 to 4 map to the five titles in order; any other position falls back
                // to the same title as position 0.
                when (position) {
                    0 -> {
                        tvHeader.text = "Add a contact"
                    }
                    1 -> {
                        tvHeader.text = "Search for contact"
                    }
                    2 ->{ tvHeader.text = "Create your own group"
                    }
                    3 ->{ tvHeader.text = "Address Book"
                    }
                    4->{
                        tvHeader.text = "Scan QR code"

                    }
                    else -> {
                        tvHeader.text = "Add a contact"
                    }
                }

            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

}
