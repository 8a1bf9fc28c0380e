package cn.lanberen.lib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that takes the height of all its rows, for lists inside popups and scroll
 * views; the support library's auto-measure measures every row when the height wraps its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
