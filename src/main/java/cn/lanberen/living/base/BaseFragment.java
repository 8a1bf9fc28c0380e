/*
 * Gives fragments the same toolbar binding as the app's base activity, with the views looked up in
 * the fragment's own view. initAppBarLayout must run on the inflated view before setTitle, because
 * setTitle writes into the bound title view.
 */
package cn.lanberen.living.base;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.living.R;

public class BaseFragment extends cn.lanberen.lib.base.BaseFragment {

    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mIvPersonCenter;
    protected ImageView mIvMessage;
    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    protected TextView mTextView1;
    protected TextView mTvCancel;

    protected void initAppBarLayout(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes back taps to the host activity and records the tap time there, as the
                // activity's own back button does.
                mBaseActivity.mClickBackMills = System.currentTimeMillis();
                mBaseActivity.onBackPressed();
            }
        });
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIvPersonCenter = (ImageView) view.findViewById(R.id.iv_person_center);
        mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
        }
        mTextView1 = (TextView) view.findViewById(R.id.text_view1);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int title) {
        mTvTitle.setText(title);
    }

    public View getNoDataView(String message) {
        // Uses getActivity() for the inflater, so the fragment must be attached. The no_data_2
        // layout shows only the message, with no button.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_2, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        tvErrorMessage.setText(message);
        return view;
    }
}
