/*
 * Drives the first step of adding a W1 or W2 smart switch to an area; an int extra selects the
 * type. For W2, it pushes a command that puts the device into bind mode and sets a three-minute
 * deadline. onResume and onPause arm and cancel a handler message that shows a timeout dialog, and
 * onDestroy pushes another command to leave that mode. For W1, each switch-type button asks
 * SwitchController for a number and then opens AddW1TypeActivity with it. Any child screen that
 * returns RESULT_OK is forwarded to the caller, and this screen finishes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.view.GIFView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.SwitchController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.W1SwitchEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class AddQuickWayActivity extends BaseActivity {

    /**
     * Values of the "type" extra; any value other than 1 takes the W2 path in initView, including
     * the default 0.
     */
    public static final int KEY_TYPE_W1 = 1;

    public static final int KEY_TYPE_W2 = 0;

    @BindView(id = R.id.imageView)
    private ImageView mIvW1Logo;

    @BindView(id = R.id.gif_view)
    private GIFView mGifView;

    @BindView(id = R.id.tv_hint)
    private TextView mTvHint;

    @BindView(id = R.id.btn_next)
    private Button mBtnNext;

    @BindView(id = R.id.tv_help)
    private TextView mTvHelp;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    //w1添加时
    @BindView(id = R.id.lly_w1_toggle)
    private LinearLayout mLlyW1Toggle;

    private AreaEntity mAreaEntity;

    /**
     * Switch type read from the intent; fixed for the life of the screen.
     */
    private int type;

    private static final int REQUEST_SEARCH_SCREEN = 1;

    /**
     * Absolute wall-clock deadline for bind mode; 0 means no timer, which is always the case for
     * W1.
     */
    private long mTimeOutMillis;

    /**
     * How long the gateway stays in bind mode for a W2 panel.
     */
    private static final long BIND_TIMEOUT_MILLIS = 3 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_device_step1);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    public static void startActivityForResult(Activity context, AreaEntity areaEntity, int type, int requestCode) {
        Intent intent = new Intent(context, AddQuickWayActivity.class);
        intent.putExtra("area_entity", areaEntity);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Set while a W1 number request is running, so repeated taps show a toast instead of sending
     * another request.
     */
    private boolean isLoading = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Looks up the dialog by tag so that a second timeout message does not stack another
            // dialog on top of one still showing.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("showTimeoutDialog");
            if (fragment == null) {
                DefaultConfirmFragment1 fragment1 = new DefaultConfirmFragment1();
                fragment1.setText(getString(R.string.reminder), "操作超时！", getString(R.string.confirm));
                fragment1.show(getSupportFragmentManager(), "showTimeoutDialog");
                // The dialog cannot be cancelled, so the only way out is confirm, which finishes
                // the screen.
                fragment1.setCancelable(false);
                fragment1.setOnClickListener(new DefaultConfirmFragment1.OnClickListener() {

                    @Override
                    public void onConfirmClick() {
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the timeout from the remaining time on each resume. For example, resuming 60 s
        // after enterBind posts the message with a 120000 ms delay; a deadline already passed
        // fires at once.
        if (mTimeOutMillis > 0) {
            if (mTimeOutMillis <= System.currentTimeMillis()) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessageDelayed(1, mTimeOutMillis - System.currentTimeMillis());
            }
        }
    }

    /**
     * Pushes command 7 for the area's device and id, ignoring the outcome; only called from
     * onDestroy for W2.
     */
    private void cancelBind() {
        MinaController controller = new MinaController(this, mAreaEntity.getDeviceNum());
        controller.pushCommand(7, mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(), new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo avBaseInfo, AVException exception) {
            }
        });
    }

    private void enterBind() {
        // The deadline is set before the command is pushed, and it is reset each time this runs,
        // including from the load view's reload.
        mTimeOutMillis = System.currentTimeMillis() + BIND_TIMEOUT_MILLIS;
        MinaController controller = new MinaController(this, mAreaEntity.getDeviceNum());
        controller.pushCommand(6, mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(), new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo avBaseInfo, AVException exception) {
            }
        }); //进入绑定
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending timeout while the screen is not in the foreground; onResume reposts it
        // from mTimeOutMillis.
        mHandler.removeMessages(1);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAreaEntity = intent.getParcelableExtra("area_entity");
            type = intent.getIntExtra("type", 0); //1表示w1类型，0表示w2类型
        }

    }

    private void initView() {
        if (type == KEY_TYPE_W1) {
            setTitle("添加W1智能开关");
            mIvW1Logo.setVisibility(View.VISIBLE);
            mGifView.setVisibility(View.GONE);

            mTvHint.setText(Html.fromHtml(getString(R.string.add_device_step_1_hint1)));

            mLlyW1Toggle.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.GONE);
            mTvHelp.setVisibility(View.GONE);
        } else {
            setTitle("添加W2智能开关");
            mIvW1Logo.setVisibility(View.GONE);
            mGifView.setVisibility(View.VISIBLE);
            mGifView.setGIFResource(R.raw.icon_switch_1);
            mTvHint.setText(Html.fromHtml(getString(R.string.add_device_step_1_hint)));

            mLlyW1Toggle.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.VISIBLE);
            mTvHelp.setVisibility(View.VISIBLE);
        }
        // Marks loading as complete right away; the load view's reload listener in setEvent calls
        // enterBind again.
        mLoadView.loadComplete(1, "");

        // Bind mode is entered from onCreate, so mTimeOutMillis is set before the first onResume
        // arms the timer.
        if (type == KEY_TYPE_W2) {
            enterBind();
        }
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                enterBind();
            }
        });
    }

    @Override
    public boolean onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {//下一步
                // Passes the absolute deadline on so the next step can keep the same remaining
                // time.
                AddQuickWayActivity2.startActivityForResult(this, mTimeOutMillis, mAreaEntity, REQUEST_SEARCH_SCREEN);
                break;
            }
            case R.id.tv_help: {//帮助信息
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            }
            case R.id.btn_light: {//台灯
                // The four W1 buttons share one pattern: the mapped number is the first argument,
                // and the raw W1SwitchEntity type is the second, which is passed on to
                // AddW1TypeActivity.
                if (!isLoading) {
                    getSwitchNum(changeSwitchType(W1SwitchEntity.TYPE_W1_LIGHT), W1SwitchEntity.TYPE_W1_LIGHT);
                } else {
                    showToast("操作过于频繁，请稍后再试");
                }
                break;
            }
            case R.id.btn_secen: {//情景
                if (!isLoading) {
                    getSwitchNum(changeSwitchType(W1SwitchEntity.TYPE_W1_SENCE), W1SwitchEntity.TYPE_W1_SENCE);
                } else {
                    showToast("操作过于频繁，请稍后再试");
                }
                break;
            }
            case R.id.btn_curation: {//窗帘
                if (!isLoading) {
                    getSwitchNum(changeSwitchType(W1SwitchEntity.TYPE_W1_CURTAIN), W1SwitchEntity.TYPE_W1_CURTAIN);
                } else {
                    showToast("操作过于频繁，请稍后再试");
                }
                break;
            }
            case R.id.btn_dimmer: {//调光器
                if (!isLoading) {
                    getSwitchNum(changeSwitchType(W1SwitchEntity.TYPE_W1_DIMMER), W1SwitchEntity.TYPE_W1_DIMMER);
                } else {
                    showToast("操作过于频繁，请稍后再试");
                }
                break;
            }
        }
        // Handled clicks also fall through to the base class, whose result is returned in every
        // case.
        return super.onViewClick(v);
    }

    @Override
    public void onBackPressed() {
        // In W2 mode, leaving asks for confirmation, because finishing triggers the command pushed
        // from onDestroy.
        if (type == KEY_TYPE_W2) {
            final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
            fragment.setText(getString(R.string.reminder), "当前设备正处于添加状态，确认退出？", getString(R.string.cancel), getString(R.string.confirm));
            fragment.show(getSupportFragmentManager(), "showExitConfirm");
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    fragment.dismiss();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from either child screen ends this one and forwards the child's data to the
        // caller; other results leave this screen open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void getSwitchNum(final int switchType, final int controlType) {
        isLoading = true;
        showDialog();
        SwitchController controller = new SwitchController();
        // Uses the current device's number from mCurrentDeviceInfo rather than the area entity's.
        controller.getW1SwitchNum(mCurrentDeviceInfo.getDeviceNum(), switchType, new FunctionCallback<AVBaseInfo<String>>() {
            @Override
            public void done(AVBaseInfo<String> info, AVException exception) {
                dismissDialog();
                // isLoading is cleared before the destroyed check, so the flag resets even when
                // the screen is gone.
                isLoading = false;
                if(isDestroyed()){
                    return;
                }
                if (info != null && info.isSuccess()) {
                    String num = info.getResult();
                    if (!TextUtils.isEmpty(num)) {
                        // -1 marks a failed parse. A server value of literally "-1" is reported
                        // the same way as a non-numeric one.
                        int typeNum = -1; //类型值
                        try {
                            typeNum = Integer.parseInt(num);
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                        if (typeNum != -1) {
                            // Opens AddW1TypeActivity with request code 1; its RESULT_OK comes
                            // back through onActivityResult.
                            AddW1TypeActivity.startActivityForResult(AddQuickWayActivity.this, mAreaEntity, controlType, typeNum, 1);
                        } else {
                            showToast("获取的num值数据类型错误");
                        }
                    } else {
                        showToast("获取的num值为空");
                    }
                } else {
                    LeanCloudUtils.showToast(getContext(), info, exception);
                }
            }
        });
    }

    /**
     * Maps a W1SwitchEntity type to a number; light gives 2, scene 3, dimmer 0, curtain 1, and any
     * other value falls back to 2.
     */
    private int changeSwitchType(int type) {
        int controlType = 2; //开关
        if (type == W1SwitchEntity.TYPE_W1_LIGHT) {//台灯
            controlType = 2;
        } else if (type == W1SwitchEntity.TYPE_W1_SENCE) { //情景
            controlType = 3;
        } else if (type == W1SwitchEntity.TYPE_W1_DIMMER) { //调光器
            controlType = 0;
        } else if (type == W1SwitchEntity.TYPE_W1_CURTAIN) { //窗帘
            controlType = 1;
        }
        return controlType;
    }

    @Override
    protected void onDestroy() {
        // Pushes the command from cancelBind on every W2 destroy, whether the user confirmed exit,
        // timed out, or finished after a child result.
        if (type == KEY_TYPE_W2) {
            cancelBind();
        }
        super.onDestroy();
    }
}
