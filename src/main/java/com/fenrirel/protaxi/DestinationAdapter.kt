/*
 * Feeds three destination pages (nearby, favorites, recent) to a view pager, creating a new
 * fragment for each position through the KEYPREFER page constants and naming tabs from a fixed
 * list.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class DestinationAdapter(fragmentManager: FragmentManager, context: Context)
    : FragmentStatePagerAdapter(fragmentManager) {

    companion object {
        private var NUM_ITEMS: Int = 3
        val title = arrayListOf("Nearby", "Favorites", "Recent")
    }

    var context = context

    override fun getCount(): Int {return NUM_ITEMS  }
    override fun getItem(position: Int): Fragment? {
        when(position) {
            KEYPREFER.NEARBY -> return NearbyFragment.newInstance()
            KEYPREFER.FAVORITE -> return FavoriteFragment.newInstance()
            KEYPREFER.RECENT -> return  RecentFragment.newInstance()
            else -> return null
        }    }
    override fun getPageTitle(position: Int): CharSequence {
        // Looks titles up by index, so their order must follow the positions getItem maps; a
        // position above 2 throws.
        return title[position]
    }

}
