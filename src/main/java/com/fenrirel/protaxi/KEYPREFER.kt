/*
 * Holds string keys, a replaceable current user starting with empty fields, and groups of integer
 * constants. The groups reuse the values 0 to 4, so a value is distinct only within its group.
 */
package com.fenrirel.protaxi

import model.Model.User

object KEYPREFER {
    val Lat = "latitude"
    val Long = "longtitude"
    val isShowAds ="isshowads"
    var USER = User("","","","","","","")
    val EMAIL = "email"
    val PASS = "password"
    val PICTURE = "picture"
    val HOME = 0
    val REWARD = 1
    val SOS = 2
    val SETTING = 3
    val LISTCONTACT = 0
    val FAVORITE =1
    val RECENT = 2
    val NEARBY = 0
    val ACCOUNT = 1
    val CHANNAL = 2
    val REMINDER = 3
    val SETTINGDRIVER = 4
    val SEARCHCONTACT = 1
    val CREATEGROUP = 2
    val ADDRESSBOOK = 3
    val QRCODECONTACT =4

}
