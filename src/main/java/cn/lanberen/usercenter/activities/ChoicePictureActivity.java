/*
 * Lets the user pick up to a set number of JPEG or PNG gallery images, or take one photo, and
 * returns the file paths to the caller under RESULT_PHOTO_PATH. getData loads gallery paths on a
 * background thread and appends them after an empty entity at index 0 of mEntity, the list the
 * adapter shows. Check clicks toggle entries and keep mCheckPhoto in step, and the send button
 * returns that list. The camera path checks the CAMERA permission, writes to a timestamped file
 * through a FileProvider URI and returns a one-element list once the file exists.
 */
package cn.lanberen.usercenter.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.DividerItemDecoration;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.adapter.ChoicePictureAdapter;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.entities.PictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChoicePictureActivity extends BaseActivity {
    private final String TAG = ChoicePictureActivity.class.getSimpleName();
    public static final String KEY_CHECK_MAX_NUM = "checkMaxNum";
    /**
     * Request code used by the two-argument starter; callers of the three-argument version choose
     * their own.
     */
    public static final int CODE_CHECK_PHOTO = 0x65;   // 选择图片的requestCode
    public final int CODE_PHOTO = 0x66;             // 选择拍照的requestCode
    public static final String RESULT_PHOTO_PATH = "result_photo_path";    // 照片路径的Key
    private LoadView mLoadView;
    private RecyclerView mRecyclerView;
    private List<PictureEntity> mEntity;
    private ChoicePictureAdapter mAdapter;
    private TextView mTvSend;
    /**
     * Absolute paths of checked images in the order they were checked; this is the list the send
     * button returns.
     */
    private ArrayList<String> mCheckPhoto;
    private int mCheckMax = 9;      //最大选择图片数量(默认为9)
    /**
     * Target file for the camera; it is set before the camera starts and saved in
     * onSaveInstanceState, so onActivityResult can still find it after the activity is recreated.
     */
    private String mPhotoPath;      //图片路径
    private final int REQUEST_CAMERA_PERMISSION = 0X67;


    public static void startActivityForResult(Activity activity, int checkMaxNum, int requestCode) {
        Intent intent = new Intent(activity, ChoicePictureActivity.class);
        intent.putExtra(ChoicePictureActivity.KEY_CHECK_MAX_NUM, checkMaxNum);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int checkMaxNum) {
        Intent intent = new Intent(activity, ChoicePictureActivity.class);
        intent.putExtra(ChoicePictureActivity.KEY_CHECK_MAX_NUM, checkMaxNum);
        activity.startActivityForResult(intent, CODE_CHECK_PHOTO);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path here means a camera result delivered to a recreated activity still
        // has its target path.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.acitivity_choice_picture);
        initAppBarLayout();
        findView();
        initView();
        setEvent();
        getData();
    }

    private void findView() {
        mLoadView = (LoadView) findViewById(R.id.load_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvSend = (TextView) findViewById(R.id.tv_send);
    }

    private void initView() {
        setTitle(R.string.choice_photo);
        // A missing extra keeps the default of 9.
        mCheckMax = getIntent().getIntExtra(KEY_CHECK_MAX_NUM, 9);
        mEntity = new ArrayList<>();
        mCheckPhoto = new ArrayList<>();
        // This empty entity sits at index 0 ahead of every gallery image, so loaded images start
        // at position 1 and adapter positions index mEntity directly.
        mEntity.add(new PictureEntity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new ChoicePictureAdapter(getContext(), mEntity);
        mRecyclerView.setAdapter(mAdapter);
        int transparent = ContextCompat.getColor(getContext(), R.color.transparent);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(2, transparent, DisplayUtil.dip2px(getContext(), 5), 0, 0));
    }

    private void setEvent() {
        mAdapter.setOnItemClickListener(new ChoicePictureAdapter.OnItemClickListener() {
            @Override
            public void onCameraClick(ViewHolder holder, int position) {
                checkPermission();
            }

            @Override
            public void onCheckClick(ViewHolder holder, int position) {
                final PictureEntity checkEntity = mEntity.get(position);
                // At the limit, only unchecking is allowed: with mCheckMax 9 and nine paths
                // chosen, a tenth unchecked image is refused with a toast, while a checked one can
                // still be cleared.
                if (mCheckMax == mCheckPhoto.size() && !checkEntity.isCheck()) {
                    showToast("最多选择" + mCheckMax + "张图片");
                    return;
                }
                checkEntity.setCheck(!checkEntity.isCheck());
                // The check icon on the clicked holder is updated directly rather than by
                // rebinding the item.
                ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
                ivCheck.setSelected(checkEntity.isCheck());
                if (!checkEntity.isCheck()) {
                    int j = mCheckPhoto.size();
                    // Removes the first stored path equal to the entity's path and stops, keeping
                    // mCheckPhoto in line with the checked entities.
                    for (int i = 0; i < j; i++) {
                        if (TextUtils.equals(mCheckPhoto.get(i), checkEntity.getAbsolutePath())) {
                            mCheckPhoto.remove(i);
                            break;
                        }
                    }

                } else {
                    mCheckPhoto.add(checkEntity.getAbsolutePath());
                }
                // The counter appears only in multi-select mode: three of nine chosen reads
                // 完成(3/9), and none reads 完成; with a limit of 1, the label keeps its layout text.
                if (mCheckMax > 1) {
                    if (mCheckPhoto == null || mCheckPhoto.size() == 0) {
                        mTvSend.setText("完成");
                    } else {
                        String text = "完成(" + mCheckPhoto.size() + "/" + mCheckMax + ")";
                        mTvSend.setText(text);
                    }
                }
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
            }

            @Override
            public void onImageLoadingFailedClick(ViewHolder holder, int position) {
                LogUtils.d(TAG, "图片加载时，解码出错！");
                showToast("该图片解码失败，无法使用");
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending with nothing chosen only shows a toast; otherwise the paths go back with
                // RESULT_OK and the screen closes through onBackPressed.
                if (mCheckPhoto == null || mCheckPhoto.size() == 0) {
                    showToast("请选择照片");
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra(RESULT_PHOTO_PATH, mCheckPhoto);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    private void getData() {
        new AsyncTask<Void, Void, List>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before the query, so the loading state
                // shows first.
                mLoadView.startLoading();
            }

            @Override
            protected List doInBackground(Void... params) {
                ContentResolver resolver = getContentResolver();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //uri
                // Selects rows whose MIME type is image/jpeg or image/png, newest modification
                // first, so the grid starts with the most recent images.
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionArgs = {"image/jpeg", "image/png"};
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                Cursor cursor = null;
                List<PictureEntity> images = new ArrayList<>();
                try {
                    // A failed query leaves cursor null, so the loop is skipped and an empty list
                    // is returned, and the grid holds only the entry at index 0.
                    cursor = resolver.query(uri, null, selection, selectionArgs, sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                while (cursor != null && cursor.moveToNext()) {
                    // The DATA column gives the file path; rows whose file no longer exists on
                    // disk are skipped.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path); // 图片地址
                    if (!file.exists()) { // 图片不存在则跳过
                        continue;
                    }
                    String dirPath = file.getAbsolutePath();
                    PictureEntity entity = new PictureEntity();
                    entity.setAbsolutePath(dirPath);
                    images.add(entity);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The images are returned as the result; they are added to mEntity and the
                // adapter is told about them in onPostExecute.
                return images;
            }

            @Override
            protected void onPostExecute(List list) {
                // Runs on the main thread, appending after the entry at index 0 before notifying
                // the adapter and ending the loading state.
                mEntity.addAll(list);
                mAdapter.notifyDataSetChanged();
                mLoadView.loadComplete(1, "");
            }
        }.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are handled here; if the file was not written, the screen stays open
        // with the grid.
        if (requestCode == CODE_PHOTO && resultCode == RESULT_OK) {
            File file = new File(mPhotoPath);
            if (file.exists()) {
                ArrayList<String> list = new ArrayList<>();
                // The photo is returned in a one-element list under the same key as gallery picks,
                // so callers read both the same way.
                list.add(mPhotoPath);
                Intent intent = new Intent();
                intent.putStringArrayListExtra(RESULT_PHOTO_PATH, list);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        }
    }

    private void checkPermission() {
        // Granted permission opens the camera at once; otherwise the rationale flag decides
        // between an explaining dialog and a direct request.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            goPhotograph();
        } else {
            boolean isRequestCamera = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            // When the rationale flag is false, a dialog explains the need first and its right
            // button makes the request; when it is true, the request is made at once.
            if (!isRequestCamera) {
                final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
                fragment.setText("提示", "拍照需要获取照相机权限，请开启", getString(R.string.cancel), getString(R.string.confirm));
                fragment.show(getSupportFragmentManager(), "showDeleteDialog");
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        fragment.dismiss();
                        ActivityCompat.requestPermissions(ChoicePictureActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                });

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial and leads to startAppInfo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goPhotograph();
                } else {
                    startAppInfo();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 进行拍照
     */
    private void goPhotograph() {
        Date date = new Date();
        // The name has one-second resolution, so two captures in the same second map to the same
        // file name.
        String outPutImgName = DateUtils.formatDate(date.getTime(), "yyyyMMddHHmmss") + ".jpg";
        String cameraDir = FileUtils.getDirectory("photo");
        File file = new File(cameraDir, outPutImgName);
        // Stored before the camera starts because onActivityResult reads this field rather than a
        // path from the result intent.
        mPhotoPath = file.getPath();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra("orientation", 0);//degree为int 表示相机拍摄方向
        // The authority, the package name plus .fileProvider, has to match a FileProvider declared
        // for this app, and the write grant lets the camera app write to the URI.
        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getPackageName() + ".fileProvider", file));
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(it, CODE_PHOTO);
    }
}
