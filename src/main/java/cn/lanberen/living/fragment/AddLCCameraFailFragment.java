/*
 * Shows the failure screen after a camera setup attempt and lets the user leave it with a result
 * code for the hosting activity. The illustration is chosen from the camera type in the host
 * activity's intent, and the help text is rendered from HTML. The back button only finishes the
 * host, while restart and retry finish it with 1001 or 1010. The help link opens a help activity,
 * and if that activity returns either code, the code is passed on and the host finishes the same
 * way.
 */
package cn.lanberen.living.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.LCCameraHelpActivity;

public class AddLCCameraFailFragment extends BaseFragment {

    /**
     * Only passed to startActivityForResult; onActivityResult handles the result without checking
     * this code.
     */
    private static final int REQUEST_REVIEW_HELP = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_lc_camera_fail, container, false);

        ((TextView) view.findViewById(R.id.tv_review_help))
                .setText(Html.fromHtml(getString(R.string.review_help)));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_camera_config);

        // Stays null when the host has no intent or no "camera_entity" extra, and then the image
        // view keeps whatever the layout sets.
        CameraEntity cameraEntity = null;

        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            cameraEntity = intent.getParcelableExtra("camera_entity");
        }

        if (cameraEntity != null) {

            // Types 4004 and 4005 each get their own image, and any other type falls back to the
            // third one.
            if (cameraEntity.getCameraType() == 4004) {
                imageView.setImageResource(R.mipmap.icon_lc_tc1_camera_config_fail);
            } else if (cameraEntity.getCameraType() == 4005) {
                imageView.setImageResource(R.mipmap.icon_lc_tk3_camera_config_fail);
            } else {
                imageView.setImageResource(R.mipmap.icon_lc_tp1_camera_config_fail);
            }
        }
        return view;
    }

    @Override
    public boolean onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mBaseActivity.finish();
                break;
            case R.id.btn_restart:
                // Restart reports 1001 and retry reports 1010 to whoever started the host
                // activity; finish() delivers the result.
                mBaseActivity.setResult(1001);
                mBaseActivity.finish();
                break;
            case R.id.btn_retry:
                mBaseActivity.setResult(1010);
                mBaseActivity.finish();
                break;
            case R.id.tv_review_help:
                startActivityForResult(new Intent(mBaseActivity, LCCameraHelpActivity.class), REQUEST_REVIEW_HELP);
                break;
        }
        // Returns true for every click, including ids that match no case.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two codes are forwarded, so picking restart or retry inside the help activity
        // ends this screen exactly as the local buttons do. Any other result leaves this screen
        // open.
        if (resultCode == 1010 || resultCode == 1001) {
            mBaseActivity.setResult(resultCode);
            mBaseActivity.finish();
        }
    }

}
