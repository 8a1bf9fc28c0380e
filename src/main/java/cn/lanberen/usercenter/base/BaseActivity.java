/*
 * Looks up the shared app-bar views when initAppBarLayout is called, and routes both setTitle
 * overloads to the bar's title TextView instead of the window title.
 */
package cn.lanberen.usercenter.base;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.usercenter.R;

/**
 * Base of the user-centre screens: binds the shared app bar of the layout.
 */
public class BaseActivity extends cn.lanberen.leancloud.base.BaseActivity {

    protected AppBarLayout mAppBarLayout;
    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mIvPersonCenter;
    protected ImageView mIvMessage;

    /**
     * Call after the content view is set; the layout must hold iv_back.
     */
    protected void initAppBarLayout() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The back arrow stores the click time in the inherited mClickBackMills before running the
        // normal back handling.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickBackMills = System.currentTimeMillis();
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvPersonCenter = (ImageView) findViewById(R.id.iv_person_center);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
    }

    /**
     * Both setTitle overrides need initAppBarLayout to have run first, because mTvTitle is bound
     * there.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        mTvTitle.setText(title);
    }
}
