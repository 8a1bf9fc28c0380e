/*
 * Shows the user's own code and the inviter's code, which either static starter passes in as
 * extras when it launches this screen for a result with REQUEST_INPUT_INVITE. With no inviter code
 * the row opens InputInviteActivity; once a code is present the row becomes read-only. A RESULT_OK
 * result takes the new code, passes the same intent back as this screen's result and reruns
 * initView.
 */
package cn.lanberen.usercenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

public class PersonInformationActivity extends BaseActivity {

    /**
     * Also the extra read from InputInviteActivity's returned data, which is then passed back
     * unchanged, so the caller finds the code under the same key.
     */
    public static final String KEY_INVITE_LPP_CODE = "invite_lpp_code";
    private final static String KEY_LPP_CODE = "lpp_code";
    /**
     * Used both by callers that launch this screen and by this screen when it launches
     * InputInviteActivity.
     */
    public static final int REQUEST_INPUT_INVITE = 0X01;

    private TextView mTvLppCode;
    private TextView mTvInviteLppCode;
    private ImageView mIvArrow;

    private String mLppCode;
    private String mInviteLppCode;

    public static void startActivityForResult(Activity context, String lppCode, String inviteLppCode) {
        Intent intent = new Intent(context, PersonInformationActivity.class);
        intent.putExtra(KEY_INVITE_LPP_CODE, inviteLppCode);
        intent.putExtra(KEY_LPP_CODE, lppCode);
        context.startActivityForResult(intent, REQUEST_INPUT_INVITE);
    }

    /**
     * Through the Fragment overload the result is delivered to that fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment context, String lppCode, String inviteLppCode) {
        Intent intent = new Intent(context.getContext(), PersonInformationActivity.class);
        intent.putExtra(KEY_INVITE_LPP_CODE, inviteLppCode);
        intent.putExtra(KEY_LPP_CODE, lppCode);
        context.startActivityForResult(intent, REQUEST_INPUT_INVITE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        setActivityName("创业个人详情");
        initAppBarLayout();
        findView();
        initData();
        initView();

    }

    private void findView() {
        mTvLppCode = (TextView) findViewById(R.id.tv_gts_no);
        mTvInviteLppCode = (TextView) findViewById(R.id.tv_invite);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow1);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mInviteLppCode = intent.getStringExtra(KEY_INVITE_LPP_CODE);
            mLppCode = intent.getStringExtra(KEY_LPP_CODE);
        }
    }

    private void initView() {
        setTitle("个人详情");
        mTvLppCode.setText(mLppCode);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(mInviteLppCode)) {

            mTvInviteLppCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(PersonInformationActivity.this.getContext(), InputInviteActivity.class), REQUEST_INPUT_INVITE);
                }
            });
        } else {
            // Clearing the listener stops the row from opening the input screen, and hiding the
            // arrow drops its visual cue.
            mTvInviteLppCode.setOnClickListener(null);
            mTvInviteLppCode.setTextColor(getResources().getColor(R.color.color_4f5b1c));
            mTvInviteLppCode.setText(mInviteLppCode);
            mIvArrow.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any RESULT_OK result is read as a returned invite
        // code; data must then be non-null.
        if (resultCode == Activity.RESULT_OK) {
            mInviteLppCode = data.getStringExtra(KEY_INVITE_LPP_CODE);

            setResult(Activity.RESULT_OK, data);
            // Rerunning initView moves the row to the read-only branch when the returned code is
            // non-empty, and sets the click listener again when it is empty.
            initView();
        }

    }


}
