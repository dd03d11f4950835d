// Stand-in for PushDownAnim (com.thekhaeng.pushingview), not served: shrinks a view while it is pressed; clicks go on as before.
package com.thekhaeng.pushingview;

import android.view.MotionEvent;
import android.view.View;

public final class PushDownAnim {
    private static final float PUSHED = 0.97f;
    private static final long DURATION = 50;

    private PushDownAnim() {
    }

    public static void setOnTouchPushDownAnim(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(PUSHED).scaleY(PUSHED).setDuration(DURATION);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
            }
            // not consumed, so the view still handles the touch and delivers its click
            return false;
        });
    }
}
