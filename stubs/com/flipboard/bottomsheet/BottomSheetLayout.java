// Stand-in for Flipboard's BottomSheetLayout (com.flipboard.bottomsheet), not served: shows a view as a sheet at the bottom over a dimmed layer.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View sheet;
    private final View dim;
    private boolean peekOnDismiss;
    private float peekTranslation;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim = new View(context);
        dim.setBackgroundColor(0x66000000);
        dim.setOnClickListener(v -> dismissSheet());
    }

    public void showWithSheetView(View view) {
        if (sheet != null) removeView(sheet);
        removeView(dim);
        LayoutParams lp = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view, lp);
        sheet = view;
    }

    public boolean isSheetShowing() {
        return sheet != null;
    }

    /** With peek on dismiss, a fully shown sheet taller than the peek height drops to show only that height. */
    public void dismissSheet() {
        if (sheet == null) return;
        removeView(dim);
        if (peekOnDismiss && sheet.getTranslationY() == 0 && sheet.getHeight() > peekTranslation) {
            sheet.setTranslationY(sheet.getHeight() - peekTranslation);
        } else {
            removeView(sheet);
            sheet = null;
        }
    }

    public void setPeekOnDismiss(boolean peekOnDismiss) {
        this.peekOnDismiss = peekOnDismiss;
    }

    /** Height in px the sheet keeps in view when it peeks. */
    public void setPeekSheetTranslation(float peekTranslation) {
        this.peekTranslation = peekTranslation;
    }
}
