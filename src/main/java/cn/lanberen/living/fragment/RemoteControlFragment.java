/*
 * Shows a panel of four entries (air conditioner, television, my music and fingerprint lock), each
 * of which starts its own activity when tapped. onCreateView inflates the layout and setEvent
 * wires the click listeners on it before it is returned.
 */
package cn.lanberen.living.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.living.R;
import cn.lanberen.living.activity.AirConditionerActivity;
import cn.lanberen.living.activity.FingerLockHomeActivity;
import cn.lanberen.living.activity.MyMusicActivity;
import cn.lanberen.living.activity.TelevisionControlActivity;
import cn.lanberen.living.base.BaseFragment;

public class RemoteControlFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, since the returned view is added by
        // the fragment manager.
        final View view = inflater.inflate(R.layout.fragment_remote_control, container, false);
        setEvent(view);
        return view;
    }

    /**
     * Looks each entry up in the inflated view and gives it a listener that starts the matching
     * activity with an explicit intent carrying no extras.
     */
    private void setEvent(View view) {
        final View rlyAirConditioner = view.findViewById(R.id.rly_air_conditioner);//空调
        rlyAirConditioner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AirConditionerActivity.class));
            }
        });

        final View rlyTv = view.findViewById(R.id.rly_tv);//电视
        rlyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TelevisionControlActivity.class));
            }
        });

        final View rlyMyMusic = view.findViewById(R.id.rly_my_music);//我的音乐
        rlyMyMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyMusicActivity.class));
            }
        });

        final View rlyMyFinger = view.findViewById(R.id.rly_my_finger);//我的指纹锁
        rlyMyFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FingerLockHomeActivity.class));
            }
        });
    }
}
