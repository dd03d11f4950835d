/*
 * Supplies the pages of a four-page view pager: getCount reports four, and getItem turns a page
 * position into a new fragment by comparing it with the KEYPREFER position constants.
 * FragmentStatePagerAdapter calls getItem whenever a page must be built.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class MainAdapter(fragmentManager: FragmentManager, var context: Context) : FragmentStatePagerAdapter(fragmentManager) {

    companion object {
        private var NUM_ITEMS = 4
    }

    override fun getCount(): Int {
        return NUM_ITEMS
    }

    override fun getItem(position: Int): Fragment? {
        // A position that matches none of the four constants yields null.
        return if (position == KEYPREFER.HOME)
            HomeFragment.newInstance()
        else if (position == KEYPREFER.REWARD)
            RewardFragment.newInstance()
        else if (position == KEYPREFER.SOS)
            SosFragment.newInstance()
        else if (position == KEYPREFER.SETTING)
            SettingFragment.newInstance()
        else
            return null
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "Page $position"
    }


}
