package cn.lanberen.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Window;

/**
 * Progress dialog whose whole content is the given layout, on a transparent window so the layout
 * draws its own background.
 */
public class DefaultProgressDialog extends AlertDialog {
    private final int mLayoutResId;

    public DefaultProgressDialog(Context context, @LayoutRes int layoutResId) {
        super(context);
        mLayoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the alert frame installed by super.onCreate.
        setContentView(mLayoutResId);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
