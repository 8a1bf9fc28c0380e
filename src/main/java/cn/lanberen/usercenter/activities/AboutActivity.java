/*
 * Shows the about screen: the app name and version, a hint when CheckVersionController reports a
 * newer version, and rows that start an update check or open the terms and declaration pages in
 * WebActivity. onCreate sets the layout, configures the bar, looks up the views, fills them and
 * then attaches listeners, so setEvent relies on the views that findView has already found. The
 * two page URLs arrive as intent extras and are passed on unchanged. A hidden version code becomes
 * visible after five quick taps on the icon, counted in onViewClick.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.upgrade.CheckVersionController;
import cn.lanberen.usercenter.utils.CommonUtils;

/**
 * 关于 页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "AboutActivity";

    private TextView mTvAppName;
    private TextView mTvAppVersion;
    private TextView mTvUpdatePrompt;
    private ImageView mIvUpdatePromptImg;
    private TextView mTvAppVersincode;
    private RelativeLayout mRlAppUpdate;
    private RelativeLayout mRlClause;
    private RelativeLayout mRlDeclara;
    private String privacyUrl;
    private String disclaimerUrl;
    /**
     * Time of the previous icon tap, in milliseconds, compared with the next tap to decide whether
     * count keeps growing.
     */
    private long mLastClickTime;

    /**
     * Number of icon taps in the current run of quick taps; it is reset to 1 whenever the gap
     * between taps reaches one second.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar();
        setActivityName("关于我们");
        findView();
        initView();
        setEvent();
    }

    /**
     * 查找 子 view
     */
    private void findView() {
        mTvAppName = (TextView) findViewById(R.id.tv_app_name);
        mTvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        mIvUpdatePromptImg = (ImageView) findViewById(R.id.iv_update_prompt_img);
        mTvUpdatePrompt = (TextView) findViewById(R.id.tv_update_prompt);
        mRlAppUpdate = (RelativeLayout) findViewById(R.id.rl_app_update);
        mRlClause = (RelativeLayout) findViewById(R.id.rl_clause);
        mRlDeclara = (RelativeLayout) findViewById(R.id.rl_declara);
        mTvAppVersincode = (TextView) findViewById(R.id.tv_app_versioncode);
    }

    /**
     * 初始化 view
     */
    private void initView() {
        setTitle(R.string.center_about_us);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        // Both URLs come from the starting intent and stay null if the caller left the extras out;
        // onClick forwards them to WebActivity as they are.
        privacyUrl = getIntent().getStringExtra("clause_url");
        disclaimerUrl = getIntent().getStringExtra("declara_url");
        mTvAppName.setText(getString(R.string.app_name) + " V"
                + LibCommonUtils.getVersionName(this));
        // 设置应用版本信息
        mTvAppVersion.setText("V" + LibCommonUtils.getVersionName(this));
        int appVersion = LibCommonUtils.getVersionCode(this);
        mTvAppVersincode.setText("(" + appVersion + ")");
        // The code text is filled in but hidden; only the five-tap sequence in onViewClick shows
        // it.
        mTvAppVersincode.setVisibility(View.GONE);
        // Without a newer version, the prompt text and image keep their layout defaults.
        if (CheckVersionController.getInstance(this).isNewVersion()) {
            mTvUpdatePrompt.setText(getString(R.string.about_prompt_update));
            mIvUpdatePromptImg.setVisibility(View.VISIBLE);
        }
    }

    private void setEvent() {
        mRlAppUpdate.setOnClickListener(this);
        mRlClause.setOnClickListener(this);
        mRlDeclara.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_app_update) {// 检测新版本
            onEvent(getString(R.string.app_name) + "-检测新版本");
            CheckVersionController.getInstance(this).checkVersion(true);

        } else if (v.getId() == R.id.rl_clause) {// 服务条款
            Intent it = new Intent(this, WebActivity.class);
            // WebActivity receives type 1 with the clause_url key here and type 2 with declara_url
            // below, so each type is paired with its own extra name.
            it.putExtra("type", 1);
            it.putExtra("clause_url", privacyUrl);
            startActivity(it);

        } else if (v.getId() == R.id.rl_declara) {// 服务声明
            Intent it = new Intent(this, WebActivity.class);
            it.putExtra("declara_url", disclaimerUrl);
            it.putExtra("type", 2);
            startActivity(it);
        } else if (v.getId() == R.id.rl_wechat_public_number) {//复制公众号名称

            CommonUtils.copy(this, getString(R.string.gsd_name));
            showToast("复制成功");

        } else if (v.getId() == R.id.rl_wechat_web_url) { //跳url
            Uri uri = Uri.parse(getString(R.string.http_prefix) + getString(R.string.wechat_web_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onViewClick(View view) {
        boolean result;
        if (view.getId() == R.id.iv_icon) {
            // Taps under 1000 ms apart extend the run, and any slower tap starts a new one: taps
            // at 0, 400, 800, 1200 and 1600 ms reach count 5 and show the code, while a 1500 ms
            // pause before the fifth tap resets count to 1.
            if (System.currentTimeMillis() - mLastClickTime < 1000) {
                count++;
            } else {
                count = 1;
            }
            mLastClickTime = System.currentTimeMillis();
            // Only the exact value 5 triggers the change; later taps keep counting and the code
            // stays visible.
            if (count == 5) {
                mTvAppVersincode.setVisibility(View.VISIBLE);
            }
            result = true;
        } else {
            result = super.onViewClick(view);
        }
        return result;
    }

    /**
     * When a support action bar exists, it gets the up button and title and the custom app bar
     * layout is hidden; otherwise the custom app bar is the only bar set up.
     */
    protected void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.center_about_us);
            initAppBarLayout();
            mAppBarLayout.setVisibility(View.GONE);
        } else {
            initAppBarLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;
        if (id == android.R.id.home) { //左上角返回按钮
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
