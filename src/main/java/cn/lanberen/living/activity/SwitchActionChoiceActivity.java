/*
 * Lets the user choose one linkage action from a fixed list and hands its code back to the caller.
 * A caller starts it through startActivityForResult with the current code under KEY_ACTION.
 * initView selects the matching row, and a row tap moves the choice. goBack then returns the
 * chosen code as a RESULT_OK extra under the same key. Labels in VOICE_NAME_ARR and codes in
 * RAW_ID_ARR are paired by index.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.VoiceChoiceAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.databinding.ActivityNewVoiceChoiceBinding;

/**
 * 联动动作选择页面
 */
public class SwitchActionChoiceActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = SwitchActionChoiceActivity.class.getSimpleName();

    public static final String KEY_ACTION = "action";

    public static String[] VOICE_NAME_ARR = new String[]{
            "无",
            "开锁",
            "开锁报警",
            "静默告警",
            "求助报警",
            "门铃主机响起"
    };
    /**
     * Must keep the same length and order as VOICE_NAME_ARR; row i sends back RAW_ID_ARR[i].
     */
    public int RAW_ID_ARR[] = {0, 1, 2, 3, 4, 5};

    private ActivityNewVoiceChoiceBinding mBinding;
    private VoiceChoiceAdapter mAdapter;

    /**
     * Request code the caller's onActivityResult should match to read this screen's result.
     */
    public static final int KEY_CHOICE_ACTION = 1010;

    public static void startActivityForResult(BaseActivity context, int action) {
        Intent intent = new Intent(context, SwitchActionChoiceActivity.class);
        intent.putExtra(KEY_ACTION, action);
        context.startActivityForResult(intent, KEY_CHOICE_ACTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_new_voice_choice);
        initAppBarLayout();
        initView();
        setEvent();
    }

    private void initView() {
        setTitle("联动设置");
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);

        mAdapter = new VoiceChoiceAdapter(this, VOICE_NAME_ARR);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(mAdapter);

        Intent intent = getIntent();
        // A missing extra reads as 0. For example, code 3 selects row 3, and a code not found in
        // RAW_ID_ARR leaves setChoiceNo uncalled.
        int id = intent.getIntExtra(KEY_ACTION, 0);
        LogUtils.d(TAG, "id:" + id);
        for (int i = 0; i < RAW_ID_ARR.length; i++) {
            if (RAW_ID_ARR[i] == id) {
                mAdapter.setChoiceNo(i);
                break;
            }
        }
    }


    private void setEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回上一页
                goBack();
            }
        });

        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                mAdapter.setChoiceNo(position);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns the current choice, the same as the toolbar back button.
            goBack();

        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Intent intent = new Intent();
        LogUtils.d(TAG, "getChoiceNo:" + mAdapter.getChoiceNo() + " ID_ARR:" + RAW_ID_ARR[mAdapter.getChoiceNo()]);
        // Relies on getChoiceNo being an index from 0 to 5 so the row can be mapped back to its
        // code.
        intent.putExtra(KEY_ACTION, RAW_ID_ARR[mAdapter.getChoiceNo()]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
