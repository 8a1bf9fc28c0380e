/*
 * Runs the pairing step for one W1 button of a given type (light, dimmer, scene or curtain) on the
 * area's device. Opening the screen pushes command 1 through MinaController. Leaving it pushes
 * command 2 if the user went on to the edit step, or 3 if they never did. The flags isSave and
 * isEditing keep that exit command to one send and stop a second edit screen from opening. A
 * result from EditW1SwitchActivity closes this screen and passes RESULT_OK on unless the edit
 * screen asked to continue.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.W1SwitchEntity;

public class AddW1TypeActivity extends BaseActivity {

    @BindView(id = R.id.tv_help)
    private TextView mTvHelp;

    private TextView mTvHint;

    private ImageView mIvImageType;

    private AreaEntity areaEntity;

    /**
     * addType picks the button kind and num is the switch number. Both default to 0 when the
     * extras are absent, and both go into every command and the new switch entity.
     */
    private int addType, num;

    /**
     * Set once the edit step starts. It picks command 2 over 3 and stops onDestroy from sending
     * another exit command.
     */
    private boolean isSave = false;
    /**
     * Guards against launching the edit screen twice before a result comes back; onActivityResult
     * clears it.
     */
    private boolean isEditing = false;

    public static void startActivityForResult(Activity context, AreaEntity areaEntity, int type, int switchNum, int requestCode) {
        Intent intent = new Intent(context, AddW1TypeActivity.class);
        intent.putExtra("area_entity", areaEntity);
        intent.putExtra("type", type);
        intent.putExtra("switchNum", switchNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_w1_type_toggle);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        if (getIntent() != null) {
            areaEntity = getIntent().getParcelableExtra("area_entity");
            addType = getIntent().getIntExtra("type", 0);
            num = getIntent().getIntExtra("switchNum", 0);
        }
    }

    private void initView() {
        mIvImageType = (ImageView) findViewById(R.id.iv_view);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        // A type that matches none of these branches keeps the default title, hint and image, but
        // still enters bind mode below.
        if (addType == W1SwitchEntity.TYPE_W1_LIGHT) {
            setTitle("添加W1照明按钮");
            mTvHint.setText(Html.fromHtml(getString(R.string.add_w1_toggle_type_hint, "照明", "负载")));
            mIvImageType.setImageResource(R.mipmap.ic_w1_logo_light);
        } else if (addType == W1SwitchEntity.TYPE_W1_DIMMER) {
            setTitle("添加W1调光按钮");
            mTvHint.setText(Html.fromHtml(getString(R.string.add_w1_toggle_type_hint, "调光", "调亮")));
            mIvImageType.setImageResource(R.mipmap.ic_w1_logo_dimmer);
        } else if (addType == W1SwitchEntity.TYPE_W1_SENCE) {
            setTitle("添加W1场景按钮");
            mTvHint.setText(Html.fromHtml(getString(R.string.add_w1_toggle_type_hint, "照明", "场景")));
            mIvImageType.setImageResource(R.mipmap.ic_w1_logo_secen);
        } else if (addType == W1SwitchEntity.TYPE_W1_CURTAIN) {
            setTitle("添加W1窗帘按钮");
            mTvHint.setText(Html.fromHtml(getString(R.string.add_w1_toggle_type_hint, "窗帘", "开")));
            mIvImageType.setImageResource(R.mipmap.ic_w1_logo_curtain);
        }
        // Bind mode starts as soon as the view is set up, so each path out of this screen must end
        // it through exitBind.
        w1TypeEnterBind();
    }

    private void setEvent() {

    }


    @Override
    public boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (isEditing) {
                    break;
                }
                isEditing = true;
                EditW1SwitchActivity.startActivityForResult(this, areaEntity, getW1SwitchEntity(), false, 2, 1);
                // isSave is set before exitBind so the command sent is 2, and onDestroy later
                // skips its own exit command.
                if (!isSave) {
                    isSave = true;
                    exitBind();
                }
                break;
            case R.id.tv_help:
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
        return super.onViewClick(view);
    }

    @Override
    protected void onDestroy() {
        // Closing without reaching the edit step, by back-confirm or otherwise, sends exit command
        // 3 here.
        if (!isSave) {
            exitBind();
        }
        super.onDestroy();
    }

    private W1SwitchEntity getW1SwitchEntity() {
        W1SwitchEntity w1SwitchEntity = new W1SwitchEntity();
        // The name is a type prefix plus the switch number; a light with num 3 becomes "L-3" with
        // switch type 2.
        w1SwitchEntity.setSwitchName(getSwitchNameWithType(addType) + num);
        w1SwitchEntity.setNum(num);
        w1SwitchEntity.setSwitchType(changeSwitchType(addType));
        return w1SwitchEntity;
    }

    private int changeSwitchType(int addType) {
        // Maps the add type to the switch type code: light 2, scene 3, dimmer 0, curtain 1. Any
        // other type also gives 2.
        int switchType = 2;
        if (addType == W1SwitchEntity.TYPE_W1_LIGHT) {
            switchType = 2;
        } else if (addType == W1SwitchEntity.TYPE_W1_SENCE) {
            switchType = 3;
        } else if (addType == W1SwitchEntity.TYPE_W1_DIMMER) {
            switchType = 0;
        } else if (addType == W1SwitchEntity.TYPE_W1_CURTAIN) {
            switchType = 1;
        }
        return switchType;
    }

    private String getSwitchNameWithType(int addType) {
        // Unmatched types fall back to the curtain prefix, while changeSwitchType falls back to
        // the light code.
        String switchName = "C-";//默认：窗帘
        if (addType == W1SwitchEntity.TYPE_W1_LIGHT) {
            switchName = "L-";
        } else if (addType == W1SwitchEntity.TYPE_W1_SENCE) {
            switchName = "S-";
        } else if (addType == W1SwitchEntity.TYPE_W1_DIMMER) {
            switchName = "D-";
        } else if (addType == W1SwitchEntity.TYPE_W1_CURTAIN) {
            switchName = "C-";
        }
        return switchName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for any result, so the next button press can open the edit screen again.
        isEditing = false;
        if (resultCode == RESULT_OK) {
            boolean isContinue = false;
            if (data != null) {
                isContinue = data.getBooleanExtra("isContinue", false);
            }
            // When the edit screen returns isContinue as true, no OK result is set. This screen
            // still finishes in both cases.
            if (!isContinue) {
                setResult(RESULT_OK);
            }
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation first. Only the right button finishes, and the exit
        // command is then sent from onDestroy.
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
    }

    /**
     * 添加W1按钮 准备阶段
     */
    private void w1TypeEnterBind() {
        MinaController minaController = new MinaController(this, areaEntity.getDeviceNum());
        minaController.pushCommand(1, addType, num, null);

    }

    /**
     * 退出添加W1按钮（已保存为2，未保存为3）
     */
    private void exitBind() {
        MinaController minaController = new MinaController(this, areaEntity.getDeviceNum());
        // Command 2 means the button was saved and 3 means it was not. Both carry the same type
        // and switch number as the enter command.
        int command = isSave ? 2 : 3;
        minaController.pushCommand(command, addType, num, null);
    }
}
