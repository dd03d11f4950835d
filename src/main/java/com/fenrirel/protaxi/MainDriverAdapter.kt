/*
 * Supplies the pages of the five-page driver view pager: getCount reports five, and getItem turns
 * a page position into a new driver fragment by comparing it with the KEYPREFER constants. The
 * pager calls getItem whenever a page must be built.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class MainDriverAdapter(fragmentManager: FragmentManager, var context: Context) : FragmentStatePagerAdapter(fragmentManager) {


    companion object {
        private var NUM_ITEMS = 5
    }

    override fun getCount(): Int {
        return NUM_ITEMS
    }

    override fun getItem(position: Int): Fragment? {

        // A position that matches none of the five constants yields null.
        return if (position == KEYPREFER.HOME)
            HomeDriverF.newInstance()
        else if (position == KEYPREFER.ACCOUNT)
            AccountDriverF.newInstance()
        else if (position == KEYPREFER.CHANNAL)
            ChannalDriverF.newInstance()
        else if (position == KEYPREFER.REMINDER)
            ReminderDriverF.newInstance()
        else if (position == KEYPREFER.SETTINGDRIVER)
            SettingDriverF.newInstance()
        else
            return null
    }


    /**
     * The title is only the position, so position 2 gives "Page 2".
     */
    override fun getPageTitle(position: Int): CharSequence {
        return "Page $position"
    }
}
