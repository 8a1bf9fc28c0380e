/*
 * Shows one bound member's details from a ClanEntity carried in the launching Intent. Callers go
 * through startActivity, which stores the entity under KEY_CLAN_ENTITY; onCreate then finds the
 * views, reads the entity back and copies its nickname, code, bind time and invite entrance into
 * text views.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.entities.ClanEntity;

public class ClanInformationActivity extends BaseActivity {
    /**
     * Shared by startActivity and initData, so both sides must use this exact key for the entity
     * to be found.
     */
    private static final String KEY_CLAN_ENTITY = "clan_entity";

    /**
     * Stays null when the launching Intent carried no entity; initView then leaves every text view
     * with its layout default.
     */
    private ClanEntity mClanEntity;

    private TextView mTvNickName;
    private TextView mTvLppCode;
    private TextView mTvBindTime;
    private TextView mTvInviteEntrance;

    public static void startActivity(Context context, ClanEntity clanEntity) {
        Intent intent = new Intent(context, ClanInformationActivity.class);
        intent.putExtra(KEY_CLAN_ENTITY, clanEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_information);
        setActivityName("小蜜蜂详情");
        initAppBarLayout();
        // findView and initData must both run before initView, which writes the entity's values
        // into the views found here.
        findView();
        initData();
        initView();
    }

    private void findView() {
        mTvNickName = ((TextView) findViewById(R.id.tv_nick_name));
        mTvLppCode = ((TextView) findViewById(R.id.tv_gts_no));
        mTvBindTime = ((TextView) findViewById(R.id.tv_bind_time));
        mTvInviteEntrance = ((TextView) findViewById(R.id.tv_invite_entrance));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mClanEntity = intent.getParcelableExtra(KEY_CLAN_ENTITY);
        }
    }

    private void initView() {
        setTitle(getString(R.string.clan_details));
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        if (mClanEntity != null) {
            String nickName = mClanEntity.getNickName();
            // An empty or null nickname is replaced by a placeholder string so the name field is
            // never blank.
            if (TextUtils.isEmpty(nickName)) {
                nickName = getString(R.string.no_nick_name);
            }
            String lppCode = mClanEntity.getLppCode();
            mTvNickName.setText(nickName);
            mTvLppCode.setText(lppCode);
            // The bind time is shown as a four-digit year, month and day joined by dots.
            mTvBindTime.setText(DateUtils.formatDate(mClanEntity.getBindTime(), "yyyy.MM.dd"));
            String inviteEntrance = mClanEntity.getInviteEntrance();
            mTvInviteEntrance.setText(inviteEntrance);
        }
    }
}
