/*
 * Shows the gateway network-setup failure screen with two actions: abandoning finishes the host
 * activity, while retrying asks GatewayConfigActivity to start configuration again when that
 * activity is the host.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.living.R;
import cn.lanberen.living.activity.GatewayConfigActivity;
import cn.lanberen.living.base.BaseFragment;

/**
 * des:配网失败fragment
 */
public class GatewayConfigFailFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config_fail, container, false);
    }

    @Override
    public boolean onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_abandoned) {
            mBaseActivity.finish();
        } else if (id == R.id.btn_retry) {
            // When the host is another activity, retry does nothing but is still reported as
            // handled; other view ids go to the base handler.
            if (mBaseActivity instanceof GatewayConfigActivity){
                ((GatewayConfigActivity) mBaseActivity).startConfig();
            }
        }else {
            return super.onViewClick(view);
        }
        return true;
    }

}
