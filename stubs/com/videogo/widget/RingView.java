/* Stand-in for the EZVIZ SDK's talk-back ring animation view (com.videogo.widget.RingView). */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
    public RingView(Context context) {
        super(context);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
