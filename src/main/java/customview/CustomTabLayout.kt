/*
 * A TabLayout that puts the bold asset font on its tab labels. addTab finds the tab's view in the
 * tab strip, which is the layout's first child, and sets the font on each TextView inside it.
 * setupWithViewPager rebuilds every tab from the adapter's page titles, so each tab passes through
 * addTab. It then also sets the font on each tab view's second child.
 */
package customview

import android.content.Context
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.ArrayList

class CustomTabLayout: TabLayout {

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    override fun addTab(tab: Tab) {
        super.addTab(tab)

        val mTypeface = Typeface.createFromAsset(context.assets,"fonts/sukhumvitset_bold.ttf")
        val mainView = getChildAt(0) as ViewGroup
        val tabView = mainView.getChildAt(tab.position) as ViewGroup
        val tabChildCount = tabView.childCount
        // Children are copied into this list first, and the typefaces are changed in a separate
        // pass.
        val destination: ArrayList<View> = ArrayList()


        for(i in 0 until tabChildCount){
            val tabViewChild: View = tabView.getChildAt(i)
            destination.add(tabViewChild)
        }
        for(tabViewChild in destination) {
            if (tabViewChild is TextView) {
                tabViewChild.setTypeface(mTypeface, Typeface.NORMAL)
            }
        }
    }

    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)

        val mTypeface = Typeface.createFromAsset(context.assets,"fonts/sukhumvitset_bold.ttf")
        if(mTypeface != null){
            // Drops the tabs that the superclass built, so that they are added again through the
            // overriding addTab.
            removeAllTabs()
            val slidingTabStrip = getChildAt(0) as ViewGroup
            // The pager and its adapter must not be null here: each !! throws if one is.
            val adapter = viewPager!!.adapter
            for(i in 0 until adapter!!.count){
                val tab:Tab = newTab().setText(adapter.getPageTitle(i))
                addTab(tab)
                val childAt = slidingTabStrip.getChildAt(i) as ViewGroup
                // This expects the label to be the tab view's second child and to be an
                // AppCompatTextView. Any other tab layout makes this cast throw.
                val mTextView = childAt.getChildAt(1) as AppCompatTextView
                mTextView.setTypeface(mTypeface, Typeface.NORMAL)
            }
        }
    }
}
