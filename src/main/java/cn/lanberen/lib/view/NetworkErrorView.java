package cn.lanberen.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanberen.lib.R;

/**
 * Failure view a LoadView shows when the server could not be reached: a message and a retry button
 * that reloads through the load view (callers pass it with reloadOnClick false).
 */
public class NetworkErrorView extends LinearLayout {

    public NetworkErrorView(Context context, final LoadView loadView) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_network_error, this, true);
        findViewById(R.id.btn_network_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadView.reload();
            }
        });
    }
}
