// Stand-in for SweetSheet (com.mingle.sweetpick), not served: shows the delegate's view at the bottom of the parent over a dimmed layer.
package com.mingle.sweetpick;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SweetSheet {
    private final ViewGroup parent;
    private CustomDelegate delegate;
    private FrameLayout layer;

    public SweetSheet(ViewGroup parent) {
        this.parent = parent;
    }

    public CustomDelegate getDelegate() {
        return delegate;
    }

    /** A new delegate replaces the shown view at once. */
    public void setDelegate(CustomDelegate delegate) {
        boolean shown = isShow();
        if (shown) dismiss();
        this.delegate = delegate;
        if (shown) show();
    }

    public boolean isShow() {
        return layer != null;
    }

    public void show() {
        if (isShow()) return;
        View view = delegate.customView;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        layer = new FrameLayout(parent.getContext());
        layer.setBackgroundColor(0x66000000);
        layer.setClickable(true);
        if (delegate.cancelable) layer.setOnClickListener(v -> dismiss());
        layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                delegate.contentHeight, Gravity.BOTTOM));
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (!isShow()) return;
        parent.removeView(layer);
        layer.removeAllViews();
        layer = null;
    }
}
