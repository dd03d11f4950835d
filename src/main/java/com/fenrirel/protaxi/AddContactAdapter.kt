/*
 * Supplies the five add-contact pages to a view pager, mapping each position to a fresh fragment
 * through the KEYPREFER page constants.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class AddContactAdapter(fragmentManager: FragmentManager, context: Context)
    : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Must match the number of branches in getItem; a position no branch covers yields null.
     */
    companion object { private var NUM_ITEMS: Int = 5 }
    var context: Context = context

    override fun getCount(): Int { return NUM_ITEMS }
    override fun getItem(position: Int): Fragment? {
        when(position) {
            KEYPREFER.LISTCONTACT -> return ListAddContactF.newInstance()
            KEYPREFER.SEARCHCONTACT -> return SearchContactF.newInstance()
            KEYPREFER.CREATEGROUP -> return CreateOwnGroupF.newInstance()
            KEYPREFER.ADDRESSBOOK -> return AddressBookF.newInstance()
            KEYPREFER.QRCODECONTACT -> return QrCodeContactF.newInstance()
            else ->  return null
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles carry only the index; for example position 2 gives "Page 2".
        return "Page $position"
    }

}
