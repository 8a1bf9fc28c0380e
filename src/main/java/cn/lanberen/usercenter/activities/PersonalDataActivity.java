/*
 * Shows the signed-in AVUser's profile (masked phone, nickname, avatar, gender) and lets the user
 * edit the nickname and gender in dialogs and replace the avatar. Each edit goes to the AVUser
 * object, is shown at once, and is saved by updateInfor on a worker thread. The avatar path runs
 * in order: checkPermission, then openCheckPhotoOrGallery, which opens a camera-or-gallery chooser
 * (PHOTO); then onActivityResult stages the image file and calls crop (CROP); then the cropped
 * file is shrunk, uploaded as an AVFile, and its URL is stored as "avatar". avatarPath and
 * imgNewPath carry file locations between these steps and survive activity recreation through the
 * saved instance state.
 */
package cn.lanberen.usercenter.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.BitmapUtils;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PackageUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.fragment.SimpleEditTextFragment2;
import cn.lanberen.usercenter.fragment.SimpleEditTextFragment3;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = PersonalDataActivity.class.getSimpleName();

    private TextView mTvNiceName;//呢称
    private ImageView mIvHeadImg;//头像
    private RelativeLayout mRlName;//名字
    private TextView mTvGender;//性别
    private TextView mTvGsdno;//国都号
    private TextView mTvArea;//所在地区
    private TextView mPhone;//手机号
    /**
     * Camera output file chosen in createCameraIntent; it is also where an image picked through a
     * content URI is re-encoded, and the fallback source when the PHOTO result carries no data.
     */
    private String avatarPath;

    /**
     * Request codes that tell apart the permission request, the chooser (PHOTO) and the crop
     * (CROP) results; they must stay distinct.
     */
    private final int REQUEST_CAMERA_PERMISSION = 3;
    private final int PHOTO = 1;
    private final int CROP = 2;
    /**
     * Destination of the crop, set when handling PHOTO and read again when CROP returns; empty
     * means no crop source was prepared.
     */
    private String imgNewPath = "";
    /**
     * Optional image address from the "defaultHead" intent extra, shown in place of the server's
     * stock avatar.
     */
    private String imgDefaultHead = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initActionBar();
        setActivityName("我的资料");
        // findView must run before initView, which writes into the views it looks up.
        findView();
        initView();
        setEvent();
    }


    private void findView() {
        mTvNiceName = (TextView) findViewById(R.id.tv_nice_name);
        mIvHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        mRlName = (RelativeLayout) findViewById(R.id.rl_name);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvGsdno = (TextView) findViewById(R.id.tv_gsdno);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mPhone = (TextView) findViewById(R.id.tv_phone_number);
    }


    private void initView() {
        setTitle(R.string.user_infor);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        // With no signed-in user, nothing is filled in; a re-login toast is shown and the screen
        // is closed through onBackPressed.
        AVUser user = AVUser.getCurrentUser();
        if (user != null) {
            if (getIntent() != null) {
                imgDefaultHead = getIntent().getStringExtra("defaultHead");
            }

            LogUtils.d("UserInforActivity", "" + user.toString());
            //设置手机号
            mPhone.setText(LibCommonUtils.mobileFourHide(user.getMobilePhoneNumber()));

            if (!TextUtils.isEmpty(user.getString("nickName"))) {
                mTvNiceName.setText(user.getString("nickName"));

            }
            if (!TextUtils.isEmpty(user.getString("avatar"))) {
                // When the stored avatar is the stock default address, the caller-supplied
                // defaultHead image is preferred if present; any other avatar is loaded directly.
                if (user.getString("avatar").equals("http://files.example/default_avatar.png")) {
                    //默认无头像的头像
                    if (!TextUtils.isEmpty(imgDefaultHead) && imgDefaultHead != null) {
                        ImageLoader1.getInstance().displayImage(imgDefaultHead, mIvHeadImg);
                    } else {
                        ImageLoader1.getInstance().displayImage(user.getString("avatar"), mIvHeadImg);
                    }
                } else {
                    //用户头像
                    ImageLoader1.getInstance().displayImage(user.getString("avatar"), mIvHeadImg);
                }
            }

            // Gender codes map 0 to male, 1 to female, 2 to unknown; any other value leaves the
            // label as laid out.
            if (user.getInt("gender") == 0) {
                mTvGender.setText("男");
            } else if (user.getInt("gender") == 1) {
                mTvGender.setText("女");

            } else if (user.getInt("gender") == 2) {
                mTvGender.setText("未知");

            }

        } else {
            showToast(R.string.re_login);
            onBackPressed();
        }

    }

    private void setEvent() {
        // Only the nickname row is wired to this listener here; onClick dispatches on view id, so
        // other ids reach it only if their views are given this listener.
        mRlName.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.identity_val) {
            //实名验证
            startActivity(new Intent(this, IdentityValActivity.class));

        } else if (v.getId() == R.id.rl_check_sex) {
            // The dialog opens preselected with the user's current gender code.
            final SimpleEditTextFragment3 fragment3 = SimpleEditTextFragment3.getInstance(AVUser.getCurrentUser().getInt("gender"));

            fragment3.show(getSupportFragmentManager(), "choiceGenderDialog");
            fragment3.setCanceledOnTouchOutside(true);
            fragment3.setOnClickListener(new SimpleEditTextFragment3.OnClickListener() {
                @Override
                public void onConfirmClick(int type) {
                    // A type of -1 from the dialog means nothing was chosen, so the dialog stays
                    // open.
                    if (type == -1) {
                        showToast(R.string.enter_isempty);
                    } else {
                        if (type == 0) {
                            mTvGender.setText("男");
                        } else if (type == 1) {
                            mTvGender.setText("女");
                        }
                        // The label is updated first, then the same code is written to the user
                        // and saved in the background before the dialog closes.
                        AVUser user = AVUser.getCurrentUser();
                        user.put("gender", type);
                        updateInfor(user);
                        LogUtils.d(TAG, type + "");
                        fragment3.dismissAllowingStateLoss();

                    }
                }

                @Override
                public void onCancelClick(int type) {
                    fragment3.dismissAllowingStateLoss();

                }
            });

        } else if (v.getId() == R.id.rl_upload_avatar) {
               //上传头像
            checkPermission();

        } else if (v.getId() == R.id.rl_update_pwd) {
            //修改密码
            Intent it = new Intent(this, RetrievePwdActivity.class);
            it.putExtra("title", R.string.update_pwd);
            startActivity(it);

        } else if (v.getId() == R.id.btn_logout) {
            BaseApplication.getInstance().reLogin();
            //退出登陆

        } else if (v.getId() == R.id.rl_name) {
            String nickName = mTvNiceName.getText().toString();
            // The placeholder text shown for an unset nickname is not passed as an existing value,
            // so the editor starts empty.
            if (TextUtils.equals(nickName,getString(R.string.not_fill))){
                nickName = "";
            }
            final SimpleEditTextFragment2 fragment = SimpleEditTextFragment2.getInstance(this, nickName);
            fragment.show(getSupportFragmentManager(), "updateNameDialog");
            // Caps the editable nickname at 24 characters.
            fragment.setLength(24);
            fragment.setCanceledOnTouchOutside(true);
            fragment.setOnClickListener(new SimpleEditTextFragment2.OnClickListener() {
                @Override
                public void onConfirmClick(String content) {
                    // Input must contain a non-blank character and be at least two characters
                    // long, e.g. "a" is refused with a prompt while "ab" is accepted.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                        if (content.length() < 2) {
                            showToast(R.string.input_prompt);
                        } else {
                            mTvNiceName.setText(content);
                            AVUser user = AVUser.getCurrentUser();
                            user.put("nickName", content);
                            updateInfor(user);
                            fragment.dismissAllowingStateLoss();
                        }

                    } else {
                        showToast(R.string.enter_isempty);
                    }
                }

                @Override
                public void onCancelClick(String content) {
                    fragment.dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * 修改资料
     * @param user
     */
    private void updateInfor(final AVUser user) {
        // user.save() blocks, so it runs on a new thread; a failure is only printed, and the
        // on-screen value already changed stays as it is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    user.save();
                } catch (AVException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera, gallery and crop screens may outlast this activity, so the file paths needed
        // by onActivityResult are kept across recreation.
        outState.putString("avatarPath", avatarPath);
        outState.putString("imgNewPath", imgNewPath);
        outState.putString("imgDefaultHead", imgDefaultHead);
        LogUtils.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the paths so a PHOTO or CROP result that arrives after recreation still finds
        // its files.
        avatarPath = savedInstanceState.getString("avatarPath");
        imgNewPath = savedInstanceState.getString("imgNewPath");
        imgDefaultHead = savedInstanceState.getString("imgDefaultHead");

        LogUtils.d(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        String imgPath = null;

        switch (requestCode) {
            case PHOTO:
                switch (resultCode) {
                    case RESULT_OK:
                        // A camera launched with EXTRA_OUTPUT usually returns no data URI; that
                        // case falls back to avatarPath, which createCameraIntent filled in before
                        // the chooser opened.
                        result = data == null ? null : data.getData();

                        if (result != null) {
                            // A file URI already names a readable path; any other scheme is read
                            // through the ContentResolver and copied to avatarPath so crop gets a
                            // real file.
                            if (result.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                                imgPath = result.getPath();
                            } else {
                                ContentResolver cr = getContentResolver();
                                Bitmap scanBitmap = null;
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The first decode only fills outWidth/outHeight without
                                    // allocating pixels; the stream is then reopened because the
                                    // first read consumed it.
                                    options.inJustDecodeBounds = true;
                                    InputStream in = cr.openInputStream(result);
                                    scanBitmap = BitmapFactory.decodeStream(in, null, options);
                                    in.close();
                                    options.inJustDecodeBounds = false;
                                    int w = getResources().getDisplayMetrics().heightPixels;
                                    // Downsampling starts at twice the screen height: with a
                                    // 1920-pixel screen, a 4000-pixel-tall image gets inSampleSize
                                    // 4000/1920 = 2, while a 3000-pixel one is decoded at full
                                    // size.
                                    if (options.outHeight >= 2 * w) {
                                        options.inSampleSize = options.outHeight / w;
                                    }
                                    in = cr.openInputStream(result);
                                    scanBitmap = BitmapFactory.decodeStream(in, null, options);
                                    in.close();
                                    // Re-encoding to avatarPath gives the crop step a plain file
                                    // in this app's photo directory in place of the picked content
                                    // URI.
                                    BitmapUtils.saveMyBitmap(scanBitmap, avatarPath);
                                    imgPath = avatarPath;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }finally {
                                    if (scanBitmap!=null){
                                        scanBitmap.recycle();
                                    }
                                }
                            }
                        } else {
                            imgPath = avatarPath;
                        }

                        // An empty path here means the content copy failed or no path was
                        // recorded.
                        if (TextUtils.isEmpty(imgPath)) {
                            showToast("操作异常，请重新选择图片！");
                        } else {
                            // The crop output is written beside the source with an "s_" prefix,
                            // e.g. "/dir/a.jpg" becomes "/dir/s_a.jpg"; a name without an
                            // extension is cropped onto the source path itself.
                            String fileName = getFileName(imgPath);
                            if (!TextUtils.isEmpty(fileName)) {
                                int nameStart = imgPath.lastIndexOf("/") + 1;
                                imgNewPath = imgPath.substring(0, nameStart) + "s_" + imgPath.substring(nameStart);
                                if (TextUtils.isEmpty(imgNewPath)) {
                                    imgNewPath = imgPath;
                                }
                            } else {
                                imgNewPath = imgPath;
                            }

                            LogUtils.d(TAG, "imgPath: " + imgPath);
                            crop(new File(imgPath), new File(imgNewPath));
                        }
                        break;
                }
                break;
            case CROP:
                if (RESULT_OK == resultCode) {
                    // CROP depends on imgNewPath from the PHOTO step, or from saved state if the
                    // activity was recreated in between.
                    if (TextUtils.isEmpty(imgNewPath)) {
                        showToast("原图片异常，无法获取截图");
                    } else {
                        File backFile = new File(imgNewPath);
                        if (!backFile.exists()) {
                            showToast("图片异常，无法获取截图");
                        } else {
                            // The progress dialog is dismissed on each exit below: upload failure,
                            // upload success, or an exception before the upload starts.
                            showDialog();
                            Bitmap bitmap = null;
                            try {
                                // The result of BitmapUtils.reduce at 200 by 200 is written back
                                // over the cropped file, so that file is what gets uploaded.
                                bitmap = BitmapUtils.reduce(imgNewPath, 200, 200, false);
                                BitmapUtils.saveMyBitmap(bitmap, imgNewPath);
                                // The upload is named "photo.jpg"; saveInBackground returns at
                                // once and the result arrives in done.
                                final AVFile file = AVFile.withAbsoluteLocalPath("photo.jpg", imgNewPath);
                                file.saveInBackground(new SaveCallback() {
                                                          @Override
                                                          public void done(AVException e) {
                                                              // On failure the user's "avatar" field is left
                                                              // unchanged.
                                                              if (e != null) {
                                                                  dismissDialog();
                                                                  showToast("上传图片失败");
                                                                  return;
                                                              }
                                                              AVUser user = AVUser.getCurrentUser();
                                                              // The uploaded file's URL becomes the new avatar, is
                                                              // saved in the background, and is displayed; the
                                                              // local cropped copy is then deleted.
                                                              user.put("avatar", file.getUrl());
                                                              updateInfor(user);
                                                              ImageLoader1.getInstance().displayImage(file.getUrl(), mIvHeadImg);
                                                              LogUtils.d(TAG, "AVFile返回一个唯一的Url地址 : " + file.getUrl());
                                                              File backFile = new File(imgNewPath);
                                                              if (backFile.exists()) {
                                                                  backFile.delete();
                                                              }
                                                              dismissDialog();
                                                          }
                                                      }
                                );
                            } catch (Exception e) {
                                // Reached when shrinking, writing or creating the upload throws
                                // before saveInBackground is called.
                                dismissDialog();
                                e.printStackTrace();
                                showToast("上传图片失败");
                            } finally {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }

                        }

                    }

                }
                break;
            default:
                break;
        }
    }

    private Intent createChooserIntent(Intent... intents) {
        // EXTRA_INITIAL_INTENTS puts the given intents (here the camera capture) as extra choices
        // beside the chooser's main EXTRA_INTENT.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.choice_photo));
        return chooser;
    }

    private Intent createCameraIntent() {
        Date date = new Date();
        // The capture file is named from the current time to the second, in the "photo" directory;
        // recording it in avatarPath lets the PHOTO result find it when no data URI comes back.
        String outPutImgName = DateUtils.formatDate(date.getTime(), "yyyyMMddHHmmss") + ".jpg";
        final File file = new File(FileUtils.getDirectory("photo"), outPutImgName);
        avatarPath = file.getPath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //加上这个调整照片角度的属性
        cameraIntent.putExtra("orientation", 0);
        if (Build.VERSION.SDK_INT > 23) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri outputUri = FileProvider.getUriForFile(getContext(), PackageUtils.getPackageName(getContext()) + ".fileProvider", file);
            // Each app that can handle the capture intent gets write access to the output URI,
            // since the chooser does not say in advance which one will run.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(file));
        }

        return cameraIntent;
    }


    public void crop(File cropFile, File newFile) {
        // Uses the camera app's crop action: 1:1 aspect, scaling on, face detection off, and with
        // "return-data" false the result is written to EXTRA_OUTPUT and not returned in the
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);

        // As in createCameraIntent, API 24 and above pass content URIs: read access for the source
        // and write access to the output for every app that resolves the crop intent.
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(getContext(), PackageUtils.getPackageName(getContext()) + ".fileProvider", cropFile);
            intent.setDataAndType(imageUri, "image/*");
            Uri outputUri = FileProvider.getUriForFile(getContext(), PackageUtils.getPackageName(getContext()) + ".fileProvider", newFile);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        } else {
            intent.setDataAndType(Uri.fromFile(cropFile), "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
        }

        // The outcome arrives in onActivityResult under CROP.
        startActivityForResult(intent, CROP);

    }

    /**
     * Returns the name between the last "/" and the last ".", e.g. "/dir/a.jpg" gives "a"; it
     * returns null for an empty path or when either character is missing.
     */
    public String getFileName(String path) {
        String fileName = null;
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            if (start != -1 && end != -1) {
                fileName = path.substring(start + 1, end);
            }

        }
        return fileName;
    }

    /**
     * When a support action bar exists, it shows the up button and title and the layout's own app
     * bar is hidden; otherwise only the app bar layout is set up.
     */
    protected void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.personal_information);
            initAppBarLayout();
            mAppBarLayout.setVisibility(View.GONE);
        } else {
            initAppBarLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes with RESULT_OK, so the caller sees success whether or not
            // anything was edited.
            setResult(RESULT_OK);
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void checkPermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        // Without camera permission: when the system gives no rationale hint (first request, or
        // after "don't ask again"), this screen's own confirm dialog is shown before requesting;
        // otherwise the system prompt is requested directly.
        if (!hasPermission) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
                fragment.setText("提示", getString(R.string.get_camera_permission), getString(R.string.cancel), getString(R.string.confirm));
                fragment.show(getSupportFragmentManager(), "showDeleteDialog");
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        fragment.dismiss();
                        ActivityCompat.requestPermissions(PersonalDataActivity.this, new String[]{
                                Manifest.permission.CAMERA
                        }, REQUEST_CAMERA_PERMISSION);

                    }
                });

            } else {

                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA
                }, REQUEST_CAMERA_PERMISSION);
            }

        } else {
            openCheckPhotoOrGallery();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // An empty result array (request interrupted) is treated like a denial and handed
                // to startAppInfo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCheckPhotoOrGallery();
                } else {
                    startAppInfo();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openCheckPhotoOrGallery() {
        Intent intent = null;
        // On API 20+ devices whose manufacturer string contains the named vendor, the pick is
        // aimed at its gallery package if installed; if the package is missing, the lookup
        // exception leaves intent null and the generic pick below is used.
        if (Build.VERSION.SDK_INT > 19 && Build.MANUFACTURER.contains("Xiaomi")) {
            // MIUI
            String packgeName = "com.miui.gallery";
            PackageInfo packageInfo = null;
            try {
                packageInfo = getContext().getPackageManager().getPackageInfo(packgeName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setPackage("com.miui.gallery");
                intent.setType("image/*");

            }

        }
        if (intent == null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        // The gallery pick becomes the chooser's main intent with the camera offered beside it;
        // both results return under PHOTO, and building the camera intent here is what sets
        // avatarPath.
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        try {
            startActivityForResult(chooserIntent, PHOTO);
        } catch (Exception e) {
            // If the chooser cannot be started, the document picker is used as a fallback, and its
            // result is also handled as PHOTO.
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO);
        }
    }


}
