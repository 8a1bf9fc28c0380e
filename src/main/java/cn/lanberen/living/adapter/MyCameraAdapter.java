/*
 * Shows one camera per row. onCreateViewHolder inflates item_my_camera_info with data binding and
 * wraps it in a BindingHolder, so onBindViewHolder can cast the holder back and reach the
 * generated binding. Binding fills the icon, the formatted title and the model, and attaches two
 * click handlers. Both handlers launch a screen with the row's camera, the gateway number given at
 * construction and request code 33. Both cast mContext to MyCameraListActivity, so the adapter has
 * to be created with that activity as its context.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraSettingsActivity;
import cn.lanberen.living.activity.MyCameraListActivity;
import cn.lanberen.living.activity.RealPlayActivity;
import cn.lanberen.living.databinding.ItemMyCameraInfoBinding;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.usercenter.adapter.BindingHolder;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

/**
 * Describe : 摄像头适配器
 */
public class MyCameraAdapter extends BaseAdapter1<DeviceEntity> {
    /**
     * Used for string resources and as the activity that starts the settings and live-play
     * screens.
     */
    private Context mContext;

    private List<DeviceEntity> list;
    /**
     * 网关识别码
     */
    private String mGateWayDeviceNum;

    /**
     * gatewayNum is stored once and forwarded unchanged into every settings and live-play launch
     * from any row.
     */
    public MyCameraAdapter(Context context, List<DeviceEntity> list, String gatewayNum) {
        super(context, list);
        this.mContext = context;
        this.list = list;
        this.mGateWayDeviceNum = gatewayNum;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because the list attaches row views itself.
        ItemMyCameraInfoBinding binding = DataBindingUtil.inflate(mLayoutInflater,
                R.layout.item_my_camera_info, parent, false);
        // Every holder made here is a BindingHolder that carries its binding, which the casts in
        // onBindViewHolder rely on.
        BindingHolder holder = new BindingHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LogUtils.d("MyDeviceInfoAdapter", "getEnable: " + getItem(position));
        ItemMyCameraInfoBinding binding = (ItemMyCameraInfoBinding) ((BindingHolder) holder).getBinding();
        // Declared final so both anonymous click listeners capture the entity of this exact row.
        final DeviceEntity camera = getItem(position);

        // TextUtils.isEmpty is true for both null and "", so either case shows the local img_1
        // resource instead of loading a URL.
        if (!TextUtils.isEmpty(camera.getIconUrl())) {

            ImageLoader1.getInstance().displayImage(camera.getIconUrl(), binding.iconCamera);
        } else {
            ImageLoader1.getInstance().setBackgroundResource(binding.iconCamera, R.mipmap.img_1);
        }

        // The venture fills the first placeholder of txt_camera_title and the area name fills the
        // second.
        binding.tvCamera.setText(
                mContext.getResources().getString(R.string.txt_camera_title,
                        camera.getDeviceVenture(), camera.getAreaName()));
        binding.tvCameraType.setText(camera.getDeviceModel());

        //跳转设置界面
        binding.ivCameraSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results from this screen and from live play both come back with request code 33.
                CameraSettingsActivity.startActivity(((MyCameraListActivity) mContext),
                        camera, mGateWayDeviceNum, 33);
            }
        });

        //跳转直播界面
        binding.cameraBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RealPlayActivity.class);
                // Putting the entity into an extra requires DeviceEntity to be Parcelable or
                // Serializable, and the key strings must match the ones the receiving screen reads
                // exactly as spelled.
                intent.putExtra("camera_enty", camera);
                intent.putExtra("gateway_Num",mGateWayDeviceNum);
                ((MyCameraListActivity) mContext).startActivityForResult(intent, 33);
            }
        });
    }
}
