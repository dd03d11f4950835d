/*
 * A TextView that, whichever of its three constructors runs, loads the medium font from the app's
 * assets and sets it as its typeface.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class TextViewMedium : TextView {
    constructor(context: Context) : super(context) {
        applyFont(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyFont(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        applyFont(context)
    }

    private fun applyFont(context: Context) {
        // The font file is loaded here for each new view, so no Typeface object is held between
        // instances.
        val customFont = Typeface.createFromAsset(context.assets, "fonts/sukhumvitset_medium.ttf")
        setTypeface(customFont)
    }
}
