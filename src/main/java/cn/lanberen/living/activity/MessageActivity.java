/*
 * Shows one message in detail. The entity passed in the intent is used to fetch the full record
 * from the server, and the response replaces mMessage, fills the text views, sizes and loads the
 * picture, and decides whether the linked-camera row appears. The app-bar text becomes a delete
 * action that asks for confirmation, deletes on the server and returns the message to the caller
 * with RESULT_OK. Opening the linked camera searches the gateway from the response for a camera
 * whose number matches the message, so it does nothing until a load has succeeded. LCController is
 * initialized before the first load because encrypted alert images are decoded through it.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.MessageController;
import cn.lanberen.living.entities.CameraEntity;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.GatewayEntity;
import cn.lanberen.living.entities.MessageEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.List;

/**
 * 消息详情界面
 *
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, LoadView.OnReloadListener {

    private final static String TAG = MessageActivity.class.getSimpleName();

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.tv_date)
    private TextView mTvDate;
    @BindView(id = R.id.tv_device_type_name)
    private TextView mTvDeviceTypeName;
    @BindView(id = R.id.tv_device_model)
    private TextView mTvDeviceModel;
    @BindView(id = R.id.tv_serial_number)
    private TextView mTvSerialNumber;
    @BindView(id = R.id.tv_device_name)
    private TextView mTvDeviceName;
    @BindView(id = R.id.tv_content)
    private TextView mTvContent;
    @BindView(id = R.id.iv_picture)
    private ImageView mIvImage;
    @BindView(id = R.id.tv_reminder)
    private TextView mTvReminder;
    @BindView(id = R.id.lly_goto_camera)
    private LinearLayout mLlyGotoCamera;
    @BindView(id = R.id.tv_camera_name)
    private TextView mTvCameraName;
    @BindView(id = R.id.rl_camera_name)
    private RelativeLayout mRlCameraName;

    /**
     * Starts as the entity from the intent and is replaced by the server's detailed copy after
     * each successful load; delete sends whichever copy is current.
     */
    private MessageEntity mMessage;
    /**
     * Gateway attached to the loaded message; it stays null until a load succeeds, which leaves
     * the goto-camera action inert.
     */
    private GatewayEntity mMyDevice;
    private LCController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        initAppBarLayout();
        initView();
        setEvent();
    }

    protected void initView() {
        setTitle(getString(R.string.message_detail));
        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);

        mController = new LCController();
        mController.init(this);

        Intent intent = getIntent();
        mMessage = intent.getParcelableExtra(ParcelableKey.KEY_MESSAGE_ENTITY);
        // Without a message entity there is nothing to load, so the screen finishes; the intent's
        // title is shown until the server response can replace it.
        if (mMessage == null) {
            finish();
        } else {
            onReloadData();
            if (!TextUtils.isEmpty(mMessage.getTitle())) {
                setTitle(mMessage.getTitle());
            }
        }
    }


    private void setEvent() {
        // mTextView1 is the app-bar text slot; it acts as the delete button, and its label is set
        // to delete once data loads.
        mTextView1.setOnClickListener(this);

        mLoadView.setOnReloadListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //跳转到关联的摄像机
            case R.id.tv_goto_camera:
                if (mMyDevice != null) {
                    if (mMyDevice.getRefDevices() != null) {
                        CameraEntity cameraTemp = null;
                        // Linear search of the gateway's cameras for the first whose device number
                        // equals the message's camera device id.
                        for (CameraEntity camera : mMyDevice.getRefDevices()) {
                            if (camera.getDeviceNum().equals(mMessage.getCameraDeviceId())) {
                                cameraTemp = camera;
                                break;
                            }
                        }
                        if (cameraTemp != null) {
                            // Copies the camera's identifying fields into a DeviceEntity, the type
                            // RealPlayActivity receives under camera_enty, with the gateway number
                            // sent as gateway_Num (empty when there is no message).
                            DeviceEntity cameraEntity = new DeviceEntity();
                            //camera表中 nickname
                            cameraEntity.setNickName(cameraTemp.getNickName());
                            //camera表中模组 devicemodel
                            cameraEntity.setDeviceModel(cameraTemp.getDeviceModel());
                            //camera表中模组序列号 devicenum
                           cameraEntity.setDeviceNum(cameraTemp.getDeviceNum());
                            //camera表中DeviceVenture
                           cameraEntity.setDeviceVenture(cameraTemp.getDeviceVenture());
                            //camera表中模组devicekindnum
                            cameraEntity.setDeviceKindNum(cameraTemp.getDeviceKindNum());

                            //camera表中模组 OwnerMobile
                            cameraEntity.setOwnerMobile(cameraTemp.getOwnerMobile());

                            Intent intent = new Intent(getContext(), RealPlayActivity.class);
                            intent.putExtra("camera_enty", cameraEntity);
                            intent.putExtra("gateway_Num", mMessage == null ? "" : mMessage.getDeviceNum());
                            startActivity(intent);
                        } else {
                            // Shown when no camera on the gateway matches the message's camera id.
                            showToast("设备已被删除");
                        }
                    } else {
                        // The gateway has no camera list; the toast shows its nickname and kind
                        // number.
                        showToast("设备: " + mMyDevice.getNickName() + " 设备类型未知" + mMyDevice.getDeviceKindNum());
                    }
                }

                break;
            //删除消息
            case R.id.text_view1:
                // Delete runs only from the confirm dialog's right button; the left button just
                // dismisses it.
                final DefaultConfirmFragment fragment = showDeleteDialog();
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        delete();
                        fragment.dismiss();
                    }
                });
                break;
        }
    }

    private void delete() {
        // On success the deleted message goes back under KEY_MESSAGE_ENTITY with RESULT_OK, so the
        // caller can tell which one was removed, and the screen closes. On failure the LeanCloud
        // error is shown and the screen stays.
        MessageController.deleteLivingMessage(mMessage, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra(ParcelableKey.KEY_MESSAGE_ENTITY, mMessage);
                    setResult(RESULT_OK, intent);
                    showToast(R.string.operation_success);
                    finish();
                } else {
                    LeanCloudUtils.showToast(getContext(), e);
                }
            }
        });
    }

    @Override
    public void onReloadData() {
        //请求数据
        MessageController.getLivingMessageDetailNew(mMessage, new FunctionCallback<AVBaseInfo<MessageEntity>>() {

            @Override
            public void done(AVBaseInfo<MessageEntity> baseInfo, AVException e) {
                if (baseInfo != null && baseInfo.isSuccess()) {
                    // Success passes state 1 to the load view. The failure branches below pass 2,
                    // with a network-error view for connection failures and otherwise a no-data
                    // view carrying the error text.
                    mLoadView.loadComplete(1, null);
                    mMessage = baseInfo.getResult();
                    //用于判断是否绑定摄像机
                    mMyDevice = mMessage.getMyDevice();
                    mTextView1.setText(R.string.delete);
                    mTextView1.setTextColor(getResources().getColor(R.color.red_e94f4f));
                    //设置设备昵称
                    mTvDeviceName.setText(mMessage.getName());
                    mTvSerialNumber.setText(mMessage.getDeviceNum());
                    // The camera-name row appears only when the gateway exists, the message names
                    // a camera id and the gateway lists at least one camera. When the gateway or
                    // camera id is missing, both camera rows are hidden; with an empty camera list
                    // they keep their layout visibility.
                    if (mMyDevice != null && mMessage.getCameraDeviceId() != null && !"".equals(mMessage.getCameraDeviceId())) {
                        List<CameraEntity> refDeviceEntities = mMyDevice.getRefDevices();
                        if (refDeviceEntities != null && refDeviceEntities.size() > 0) {
                            mRlCameraName.setVisibility(View.VISIBLE);
                            mTvCameraName.setText(mMessage.getCameraName());
                        }
                    } else {
                        mLlyGotoCamera.setVisibility(View.GONE);
                        mRlCameraName.setVisibility(View.GONE);
                    }
                    mTvContent.setText(mMessage.getContent());
                    // Creation time is shown as a full date and time to the second.
                    mTvDate.setText(DateUtils.formatTime(mMessage.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));

                    if (!TextUtils.isEmpty(mMessage.getTitle())) {
                        setTitle(mMessage.getTitle());
                    }
                    //图片设置
                    ViewGroup.LayoutParams params = mIvImage.getLayoutParams();
                    // Height is three quarters of the content width, dividing before multiplying.
                    // A 1080 px screen with 48 px margins gives (1080 - 96) / 4 * 3 = 246 * 3 =
                    // 738 px, and integer division drops any remainder before the multiply.
                    params.height = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2) / 4 * 3;
                    mIvImage.setLayoutParams(params);

                    List<String> images = mMessage.getImages();
                    // Only the first image is used; uri stays null when the list is null or empty.
                    String uri = null;
                    if (images != null && images.size() > 0) {
                        uri = images.get(0);
                    }
                    // Only http or https values are treated as image URLs; everything else,
                    // including null, falls to the text branch below.
                    if (!TextUtils.isEmpty(uri) && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                        //此类告警消息的图片需解密后加载
                        if (mMessage.getAlertType() == 2001) {
                            // Decryption is keyed by the camera's device number. Without that
                            // number the failure icon is shown instead.
                            String cameraDeviceNum = mMessage.getCameraDeviceNum();
                            if (!TextUtils.isEmpty(cameraDeviceNum)) {
                                mController.loadImageWithDecrypt(uri, cameraDeviceNum, mIvImage, R.mipmap.icon_loading, R.mipmap.icon_load_fail);
                            } else {
                                mIvImage.setImageResource(R.mipmap.icon_load_fail);
                            }
                        } else {
                            //用户中心的加载普通图片模块
                            ImageLoader1.getInstance().displayImage(images.get(0).toString(), mIvImage, R.mipmap.icon_loading, R.mipmap.icon_load_fail);
                        }
                    } else {
                        // A fixed marker value swaps in the no-camera picture. Any other non-URL
                        // value, null included, hides the goto-camera row and is shown as reminder
                        // text.
                        if (TextUtils.equals(uri, "未找到关联摄像机")) {
                            mIvImage.setImageResource(R.mipmap.no_camera);
                        } else {
                            mLlyGotoCamera.setVisibility(View.GONE);
                            mTvReminder.setText(uri);
                        }
                    }
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    mLoadView.loadComplete(2, getNoDataView(LeanCloudUtils.getErrorMessage(getContext(), baseInfo, e)), true);
                }
            }
        });
    }


}
