// Stand-in for BottomNavigationViewEx (ittianyu), not served: a BottomNavigationView with the five setters the app calls.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BottomNavigationMenuView menuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    // support 27.0.2 has no setter for these, so the menu view's fields are set directly
    private Object field(String name, Object value) {
        try {
            Field f = BottomNavigationMenuView.class.getDeclaredField(name);
            f.setAccessible(true);
            if (value != null) f.set(menuView(), value);
            return f.get(menuView());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Without animation, a selection changes the items at once. */
    public void enableAnimation(boolean enable) {
        if (!enable) ((TransitionSet) field("mSet", null)).setDuration(0);
    }

    /** Shifting mode gives the checked item more width and hides the other labels. */
    public void enableShiftingMode(boolean enable) {
        field("mShiftingMode", enable);
        menuView().updateMenuView();
    }

    public void enableItemShiftingMode(boolean enable) {
        for (int i = 0; i < menuView().getChildCount(); i++)
            ((BottomNavigationItemView) menuView().getChildAt(i)).setShiftingMode(enable);
        menuView().updateMenuView();
    }

    /** Top margin of each icon, in px. */
    public void setIconsMarginTop(int px) {
        for (View icon : icons()) ((MarginLayoutParams) icon.getLayoutParams()).topMargin = px;
        requestLayout();
    }

    /** Size of each icon, in dp. */
    public void setIconSize(float width, float height) {
        float d = getResources().getDisplayMetrics().density;
        for (View icon : icons()) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = (int) (width * d);
            lp.height = (int) (height * d);
        }
        requestLayout();
    }

    private View[] icons() {
        View[] icons = new View[menuView().getChildCount()];
        for (int i = 0; i < icons.length; i++)
            icons[i] = menuView().getChildAt(i).findViewById(android.support.design.R.id.icon);
        return icons;
    }
}
