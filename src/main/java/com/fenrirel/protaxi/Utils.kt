package com.fenrirel.protaxi

import android.content.Context
import android.graphics.Typeface

/**
 * Each getter loads its font asset anew, so callers keep the returned Typeface.
 */
class Utils(val contex: Context) {
    fun getBold(): Typeface {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_bold.ttf")
    }

    fun getMedium(): Typeface {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_medium.ttf")
    }

    fun getThin(): Typeface {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_thin.ttf")
    }

}
