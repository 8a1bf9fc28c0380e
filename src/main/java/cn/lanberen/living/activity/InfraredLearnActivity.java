/*
 * Screen for learning remote-control keys. The launcher passes a model number and a list of
 * InfraredEntity. initView shows the TV fragment for model 1 and the air conditioner fragment for
 * any other value, and keeps the list for fragments to read through getEntities.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.entities.InfraredEntity;
import cn.lanberen.living.fragment.AirInfraredLearnFragment;
import cn.lanberen.living.fragment.TVInfraredLearnFragment;

import java.util.ArrayList;

/**
 * 红外学习
 */
public class InfraredLearnActivity extends BaseActivity {
    private static final String KEY_INFRARED_ENTITY = "infrared_entity";
    /**
     * Extra key for the model number that selects the fragment.
     */
    private static final String TYPE_MODEL = "model";

    /**
     * startActivityForResult
     *
     * @param activity activity
     * @param model    model 1:TV, otherwise air conditioner
     */
    public static void startActivityForResult(Activity activity, int model, ArrayList<InfraredEntity> list, int requestCode) {
        Intent intent = new Intent(activity, InfraredLearnActivity.class);
        intent.putExtra(TYPE_MODEL, model);
        intent.putExtra(KEY_INFRARED_ENTITY, list);
        activity.startActivityForResult(intent, requestCode);
    }

    private ArrayList<InfraredEntity> mEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_learn);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        initView();
    }


    private void initView() {
        Intent intent = getIntent();
        // If no model extra is passed, the default of 1 selects the TV fragment.
        int model = intent.getIntExtra(TYPE_MODEL, 1);

        // The list stays null when the launcher passed none.
        mEntities = intent.getParcelableArrayListExtra(KEY_INFRARED_ENTITY);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (model == 1) {
            setTitle("电视按键学习");
            // replace leaves only one learning fragment in the container.
            fragmentTransaction.replace(R.id.fly_container, new TVInfraredLearnFragment()).commit();
        } else {
            setTitle("空调按键学习");
            fragmentTransaction.replace(R.id.fly_container, new AirInfraredLearnFragment()).commit();
        }
    }

    /**
     * 红外数据
     */
    public ArrayList<InfraredEntity> getEntities() {
        // Returns the list read from the intent, or null when none was passed.
        return mEntities;
    }
}
