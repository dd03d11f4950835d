/*
 * A TextView that loads the bold font from assets in each of its three constructors, so views made
 * in code and views made from layout XML get the same typeface.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class TextViewBold : TextView {

    constructor(context: Context) : super(context) {
        applyFont(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyFont(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        applyFont(context)
    }

    /**
     * Creates a new Typeface from the asset for every instance.
     */
    private fun applyFont(context: Context) {
        val customFont = Typeface.createFromAsset(context.assets, "fonts/sukhumvitset_bold.ttf")
        typeface = customFont
    }
}
