package cn.lanberen.camera_base.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;

/**
 * Base activity of the camera screens: the app bar's back button, title and its two right-hand
 * images (iv_person_center, iv_message).
 */
public class BaseActivity extends cn.lanberen.lib.base.BaseActivity {

    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mImageView1;
    protected ImageView mImageView2;

    /**
     * Call after the content view is set; the layout must hold iv_back.
     */
    protected void initAppBarLayout() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickBackMills = System.currentTimeMillis();
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImageView1 = (ImageView) findViewById(R.id.iv_person_center);
        mImageView2 = (ImageView) findViewById(R.id.iv_message);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        mTvTitle.setText(title);
    }
}
