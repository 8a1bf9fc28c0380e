/*
 * Shows the manual firmware update entry screen, whose single button opens the download screen on
 * top of it.
 */
package cn.lanberen.living.fragment.gateway;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;

public class GatewayUpdateFragment extends BaseFragment {

    private static final String DEVICE_NUM = "deviceNum";
    private Button mBtnStartUpdate;
    private String deviceNum;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gataway_update_main, container, false);
        initAppBarLayout(view);
        initData();
        findView(view);
        setEvent();
        return view;
    }

    private void initData() {
        if(mBaseActivity.getIntent() !=  null) {
            // The serial comes from the hosting activity's intent, under the same "deviceNum" key
            // the upload screen reads.
            deviceNum = mBaseActivity.getIntent().getStringExtra(DEVICE_NUM);
        }
        setTitle("手动升级固件");
    }

    private void findView(View v) {
        mBtnStartUpdate = (Button) v.findViewById(R.id.btn_start_update);
    }

    private void setEvent() {
        mBtnStartUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download fragment is added over this one in fly_container and put on the
                // back stack, so back returns here. commitAllowingStateLoss commits even after
                // state is saved, at the risk of the transaction being lost on restore.
                mBaseActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fly_container, new GatewayDownloadFragment())
                        .addToBackStack("GatewayDownloadFragment")
                        .commitAllowingStateLoss();
            }
        });
    }


}
