/*
 * Gives the bold, medium and thin fonts from the given context's assets. The getters keep no
 * field, so every read calls createFromAsset again.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.graphics.Typeface

class Utils(val contex: Context) {
    val bold: Typeface get() {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_bold.ttf")
    }

    val medium: Typeface get() {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_medium.ttf")
    }

    val thin: Typeface get() {
        return Typeface.createFromAsset(contex.assets, "fonts/sukhumvitset_thin.ttf")
    }

}
