/*
 * Shows one help page, a title and a text, for either the W1 or the W2 kind, chosen from the int
 * extra "type".
 */
package cn.lanberen.living.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * How to add a switch: extra type 0 for W2 panels, 1 for W1 buttons.
 */
public class HelpActivity extends BaseActivity {

    @BindView(id = R.id.tv_content)
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initAppBarLayout();
        // Only a value equal to AddQuickWayActivity.KEY_TYPE_W1 selects W1; a missing extra reads
        // as 0, and every other value shows the W2 page.
        if (getIntent().getIntExtra("type", 0) == AddQuickWayActivity.KEY_TYPE_W1) {
            setTitle(R.string.help_add_w1_title);
            mTvContent.setText(R.string.help_add_w1);
        } else {
            setTitle(R.string.help_add_w2_title);
            mTvContent.setText(R.string.help_add_w2);
        }
    }
}
