/*
 * Lets the user create a new area or edit an existing one by picking an image and entering a name,
 * then saves it through AreaController; area owners can also delete it. The mode depends on
 * whether the AreaEntity passed in the intent has a non-empty area id. mAreaEntity is shared
 * state: initView, the name verifier, the image-picker result and the save handler all update it.
 * Every place that changes one of the two verify flags re-enables the save button from the AND of
 * both. On a successful save or delete, a local home-change broadcast is sent and the screen
 * finishes.
 */
package cn.lanberen.living.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 新增或编辑区域，只有主机才能删除区域
 */

public class AddOrEditorAreaActivity extends BaseActivity {

    private static final String TAG = AddOrEditorAreaActivity.class.getSimpleName();

    @BindView(id = R.id.lly_empty)
    private LinearLayout mLlyEmpty;

    @BindView(id = R.id.iv_icon)
    private ImageView mIvIcon;

    @BindView(id = R.id.lly_area_icon)
    private RelativeLayout mLlyAreaIcon;

    @BindView(id = R.id.et_area_name)
    private CustomEditText mEtAreaName;

    @BindView(id = R.id.btn_save)
    private Button mBtnSave;

    /**
     * Area being edited or created; null until initData reads the intent extra, and replaced by a
     * fresh entity in add mode.
     */
    private AreaEntity mAreaEntity;

    private final static String KEY_AREA_ENTITY = "area_entity";

    /**
     * True once the entity has an image, either a remote URL in edit mode or a locally saved crop.
     */
    private boolean mAreaImageVerify;

    /**
     * Tracks whether the name field is non-empty; kept in sync by the text verifier set up in
     * setEvent.
     */
    private boolean mAreaNameVerify;

    /**
     * Starts this screen for a result with request code 0. A null entity, or one without an area
     * id, opens it in add mode.
     */
    public static void startActivity(BaseActivity context, AreaEntity areaEntity) {
        Intent intent = new Intent(context, AddOrEditorAreaActivity.class);
        intent.putExtra(KEY_AREA_ENTITY, areaEntity);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAreaEntity = intent.getParcelableExtra(KEY_AREA_ENTITY);
        }
    }

    /**
     * Edit mode needs a non-empty area id; anything else, including a null entity, falls through
     * to add mode.
     */
    private void initView() {
        if (mAreaEntity != null && !TextUtils.isEmpty(mAreaEntity.getAreaId())) {
            setTitle(getString(R.string.editor_area));
            // The delete action lives in the app bar's mTextView1, whose click is handled in
            // onClick.
            if (mAreaEntity.getIsOwner()) { //只有主机才能删除区域
                mTextView1.setText(R.string.delete);
                mTextView1.setVisibility(View.VISIBLE);
            }
            mTextView1.setTextColor(getResources().getColor(R.color.color_e94f4f));
            mBtnSave.setText(R.string.save);
            mLlyEmpty.setVisibility(View.GONE);
            mLlyAreaIcon.setVisibility(View.VISIBLE);
            // Each verify flag starts true only when the matching field already has a value, so an
            // edited area with both fields filled can be saved right away.
            if (!TextUtils.isEmpty(mAreaEntity.getImageUrl())) {
                ImageLoader1.getInstance().displayImage(mAreaEntity.getImageUrl(), mIvIcon, R.mipmap.icon_loading, R.mipmap.icon_load_fail);
                mAreaImageVerify = true;
            }

            if (!TextUtils.isEmpty(mAreaEntity.getAreaName())) {
                ViewUtils.setEditTextContent(mEtAreaName, mAreaEntity.getAreaName());
                mAreaNameVerify = true;
            }
        } else {
            // Add mode attaches the new area to the current device, so without mCurrentDeviceInfo
            // the screen cannot continue and finishes immediately.
            setTitle(getString(R.string.add_area));
            mAreaEntity = new AreaEntity();
            if(mCurrentDeviceInfo == null) { //避免获取为空
                finish();
                return;
            }
            mAreaEntity.setDeviceNum(mCurrentDeviceInfo.getDeviceNum());
            // Add mode starts with the save button disabled; the picker result and the name
            // verifier enable it later.
            mBtnSave.setEnabled(false);
            mLlyEmpty.setVisibility(View.VISIBLE);
            mLlyAreaIcon.setVisibility(View.GONE);
        }
        // Passes 12 as the name field's content length limit, in both modes.
        mEtAreaName.setContentLength(12);
    }

    private void setEvent() {
        mEtAreaName.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                // Each verify call also copies the text into the entity, so the save handler reads
                // the latest name from mAreaEntity rather than from the view.
                mAreaNameVerify = !TextUtils.isEmpty(content);
                mAreaEntity.setAreaName(content);
                mBtnSave.setEnabled(mAreaImageVerify && mAreaNameVerify);
                return mAreaNameVerify;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view1) {
            final DefaultConfirmFragment fragment = showDeleteDialog();
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    // Dismisses the confirm dialog first, then shows a progress dialog that the
                    // delete callback always dismisses.
                    fragment.dismiss();
                    showDialog();
                    AreaController controller = new AreaController();
                    controller.deleteArea(mAreaEntity.getAreaId(),new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException exception) {
                            dismissDialog();
                            // A null result or a failure flag counts as an error, and
                            // LeanCloudUtils shows a message built from the result and the
                            // exception.
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                showToast(R.string.delete_success);
                                updateHome();
                                finish();
                            } else {
                                LeanCloudUtils.showToast(getContext(),avBaseInfo,exception);
                            }
                        }
                    });

                }

            });
        }
    }

    @Override
    public boolean onViewClick(View v) {
        boolean flag = true;
        switch (v.getId()) {
            case R.id.iv_icon:
            // The image view and the empty placeholder both open the system image picker with
            // request code 1; onActivityResult handles the picked image.
            case R.id.lly_empty: {//选择图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.iv_delete: { //删除区域图片
                // Clears only the entity's URL, not the bitmap in mIvIcon; hiding the icon layout
                // and turning the flag off makes the user pick again before saving.
                mAreaEntity.setImageUrl(null);
                mLlyEmpty.setVisibility(View.VISIBLE);
                mLlyAreaIcon.setVisibility(View.GONE);
                mAreaImageVerify = false;
                mBtnSave.setEnabled(mAreaImageVerify && mAreaNameVerify);
                break;
            }
            case R.id.btn_save: {// 保存区域
                // Returns true early without saving when the name is empty.
                if(TextUtils.isEmpty(mAreaEntity.getAreaName())){
                    showToast(R.string.domain_name_cannot_be_empty);
                    return flag;
                }

                String imagePath = mAreaEntity.getImageUrl();
                if(TextUtils.isEmpty(imagePath)){
                    showToast("请选择一张图片");
                }else if(imagePath.startsWith("http://")){//已是网络地址
                    showDialog();
                    save();
                }else{
                    try {
                        // The upload is named "LeanCloud.png" whatever the local file is. A
                        // missing file throws here, before the progress dialog is shown.
                        final AVFile file = AVFile.withAbsoluteLocalPath("LeanCloud.png", imagePath);
                        showDialog();
                        file.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException exception) {
                                // On upload failure the dialog is dismissed here; on success it
                                // stays open until save()'s callback closes it.
                                if(exception != null){
                                    dismissDialog();
                                    LeanCloudUtils.showToast(getContext(), exception);
                                }else{
                                    // Replaces the local path with the uploaded file's URL, so the
                                    // area is saved with a remote address.
                                    mAreaEntity.setImageUrl(file.getUrl());
                                    save();
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        showToast("无效的图片资源");
                    }
                }
                break;
            }
            default: {
                flag = super.onViewClick(v);
                break;
            }
        }
        return flag;
    }

    /**
     * Sends the whole entity to AreaController.saveArea; the dialog shown by the caller is
     * dismissed when the callback arrives.
     */
    private void save(){
        AreaController controller = new AreaController();
        controller.saveArea(mAreaEntity, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException exception) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    // RESULT_OK tells the caller that started this screen with startActivity that
                    // the area changed.
                    setResult(RESULT_OK);
                    updateHome();
                    finish();
                } else{
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, exception);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result is treated as the image-picker result.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            LogUtils.d("uri", uri.toString());
            ContentResolver cr = getContentResolver();
            try {
                InputStream in = cr.openInputStream(uri);
                Bitmap bitmap;
                // The inner finally closes the stream whether or not decoding succeeds.
                try {
                    bitmap = BitmapFactory.decodeStream(in);  //获得图片
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The decoded bitmap is cropped to 1080 by 600 before it is stored and shown.
                bitmap = ImageLoader1.getInstance().cropBitmap(bitmap, new ImageSize(1080, 600));
                String dir = FileUtils.getDirectory(this, "area_image");
                if (!TextUtils.isEmpty(dir)) {
                    // The crop is always written to area_image.jpg in the "area_image" directory.
                    // The UI and entity change only when a non-empty path comes back.
                    String filePath = FileUtils.saveBitmap(dir + "/area_image.jpg", bitmap, Bitmap.CompressFormat.JPEG);
                    if (!TextUtils.isEmpty(filePath)) {
                        LogUtils.d(TAG, "width " + bitmap.getWidth() + ", " + bitmap.getHeight());
                        mIvIcon.setImageBitmap(bitmap);
                        // Stores the local file path, not a URL, which sends the save handler down
                        // the upload branch.
                        mAreaEntity.setImageUrl(filePath);
                        mAreaImageVerify = true;
                        mBtnSave.setEnabled(mAreaImageVerify && mAreaNameVerify);

                        mLlyEmpty.setVisibility(View.GONE);
                        mLlyAreaIcon.setVisibility(View.VISIBLE);
                    }
                }
            } catch (FileNotFoundException e) {
                showToast("无效的图片资源");
                LogUtils.w(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the HOME_CHANGE action through LocalBroadcastManager, so only receivers registered in
     * this app process get it.
     */
    private void updateHome() {
        Intent intent = new Intent();
        intent.setAction("cn.lanberen.living.android.intent.HOME_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
