// Stand-in for SweetSheet's CustomDelegate (com.mingle.sweetpick), not served: the custom view a SweetSheet shows.
package com.mingle.sweetpick;

import android.view.View;
import android.view.ViewGroup;

public class CustomDelegate {
    public enum AnimationType { DuangLayoutAnimation }

    final boolean cancelable;
    View customView;
    int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** cancelable: a tap on the dimmed area around the view dismisses the sheet. */
    public CustomDelegate(boolean cancelable, AnimationType type) {
        this.cancelable = cancelable;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    /** Height of the view in px; wraps its content when not set. */
    public void setContentHeight(int px) {
        contentHeight = px;
    }
}
