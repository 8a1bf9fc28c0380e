package cn.lanberen.camera_base.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;

/**
 * Base fragment of the camera screens, binding the same app bar views as BaseActivity inside the
 * fragment's own view.
 */
public class BaseFragment extends cn.lanberen.lib.base.BaseFragment {

    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mImageView1;
    protected ImageView mImageView2;

    /**
     * Pass the fragment's inflated root; it must hold iv_back. Back goes to the host activity.
     */
    protected void initAppBarLayout(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.mClickBackMills = System.currentTimeMillis();
                mBaseActivity.onBackPressed();
            }
        });
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImageView1 = (ImageView) view.findViewById(R.id.iv_person_center);
        mImageView2 = (ImageView) view.findViewById(R.id.iv_message);
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int title) {
        mTvTitle.setText(title);
    }
}
