/*
 * Gives the app one entry point for camera-platform operations, and most calls pass straight
 * through to the Business singleton. Operations that need a user token first call userlogin with a
 * phone number, then store the returned token in Business through setmToken, and only then send
 * the follow-up request or post the caller's Runnable. Callers get results through Handler
 * messages or posted Runnables, except getDeviceStatus, which returns its answer. Images are taken
 * from the ImageLoader memory cache when present; otherwise they are downloaded and decrypted off
 * the main thread, written to the disk cache, and read back into the memory cache.
 */
package cn.lanberen.camera_base.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.UserToken;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.LogUtils;

import com.lechange.opensdk.utils.LCOpenSDK_Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 业务API对外提供的类
 */

public class LCController {

    public static final String REVERSE = "reverse";
    public static final String NORMAL = "normal";

    /**
     * @param deviceId 设备Id
     * @param cellPhone 手机号
     */
    public boolean getDeviceStatus(String deviceId, String cellPhone) {
        // Unlike the other queries here, the answer comes back as a return value rather than
        // through a Handler.
        return Business.getInstance().getDeviceStatus(deviceId, cellPhone);
    }

    public void getDeviceInfo(Activity actiivty, String phone, final String bindDeviceNumber, final Handler mHandler) {
        Business mBusiness = Business.getInstance();

        // Login runs first, and the device request is sent only after a token arrives; when login
        // fails, mHandler receives no message at all.
        mBusiness.userlogin(actiivty, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;

                // Success needs both a zero message code and a zero error code in the RetObject
                // carried by msg.obj; the other login flows below use the same test.
                if (msg.what == 0 && retObj.mErrorCode == 0) {
                    UserToken.Response resp = (UserToken.Response) retObj.resp;
                    // The token is kept in the Business singleton for later calls, and it is also
                    // passed explicitly to bindDeviceInfo below.
                    Business.getInstance().setmToken(resp.data.userToken);
                    if (null == resp || TextUtils.isEmpty(resp.data.userToken)) {
                        return;
                    }

                    Business.getInstance().bindDeviceInfo(bindDeviceNumber, resp.data.userToken, mHandler);
                }
            }
        });
    }


    public void init(Context context) {
        Business.getInstance().init(context);
    }

    /**
     * @param phone 手机号
     * @param successRun 绑定成功回调
     * @param failRun 绑定失败回调
     */
    public void loginQuietly(final BaseActivity activity, String phone, final Runnable successRun, final Runnable failRun) {
        // Same login test as getDeviceInfo, but the outcome is reported only by posting exactly
        // one of the two Runnables.
        Business.getInstance().userlogin(activity, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObj.mErrorCode == 0) {
                    UserToken.Response resp = (UserToken.Response) retObj.resp;
                    Business.getInstance().setmToken(resp.data.userToken);
                    // Posting through a Handler created here runs the callback on this thread's
                    // looper, after this handleMessage has returned.
                    new Handler().post(successRun);
                } else {
                    new Handler().post(failRun);
                }
            }
        });
    }

    /**
     * 登录接口
     *
     * @param activity context
     * @param phone 手机号码
     * @param bindsuccessRun 当次返回"TK1004"错误码时的回调函数
     */
    public void login(final BaseActivity activity, String phone, final Runnable successRun, final Runnable bindsuccessRun) {
        Business.getInstance().userlogin(activity, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObj.mErrorCode == 0) {
                    UserToken.Response resp = (UserToken.Response) retObj.resp;
                    Business.getInstance().setmToken(resp.data.userToken);
                    new Handler().post(successRun);
                } else if (retObj != null && TextUtils.equals(retObj.mMsgCode, "TK1004")) {
                    goUserBindSms(activity, bindsuccessRun);
                } else {
                    LCMessageUtils.showToast(activity, msg);
                }
            }
        });
    }


    /**
     * 提示用户绑定平台，确认后执行回调
     *
     * @param baseActivity 先前用户登录使用的activity
     */
    public void goUserBindSms(final BaseActivity baseActivity, final Runnable runnable) {
        // The dialog is captured by the listener so that both buttons can dismiss it.
        final DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
        dialogFragment.setTitle("温馨提示");
        dialogFragment.setContent("该手机未绑定平台，是否绑定平台？");
        dialogFragment.setLeftButton("取消");
        dialogFragment.setRightButton("确定");
        dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                // Because the runnable is posted rather than called, it runs after the dismiss on
                // the next line has been issued for this click.
                new Handler().post(runnable);
                dialogFragment.dismiss();
            }
        });
        // The dialog is shown through the activity that made the login call, under the fixed tag
        // sms_dialog.
        dialogFragment.show(baseActivity, "sms_dialog");
    }


    public void queryRecordList(PageEntity pageInfo, String deviceId, String channelId, String startTime, String endTime, final Handler mHandler) {
        // Page numbers start at 0. For pageNum 2 and size 10, startNo = 2*10+1 = 21 and endNo =
        // 3*10+1 = 31. Page 0 gives 1 and 11, so each page's endNo equals the next page's startNo.
        int startNo = pageInfo.getPageNum() * pageInfo.getSize() + 1;
        int endNo = (pageInfo.getPageNum() + 1) * pageInfo.getSize() + 1;

        Business mBusiness = Business.getInstance();
        mBusiness.queryRecordList(deviceId, channelId, startTime, endTime, startNo, endNo, mHandler);
    }

    public void checkOnline(String deviceId, Handler handler) {
        Business.getInstance().checkOnline(deviceId, handler);
    }

    public void breathingLightStatus(String deviceId, Handler handler) {
        Business.getInstance().breathingLightStatus(deviceId, handler);
    }


    public void modifyBreathingLight(String deviceId, String selected, Handler handler) {
        Business.getInstance().modifyBreathingLight(deviceId, selected, handler);
    }


    public void frameReverseStatus(final String devieceId, final Handler handler) {
        // Always passes the constant "0" as the second Business argument; the caller cannot choose
        // it.
        Business.getInstance().frameReverseStatus(devieceId, "0", handler);
    }


    public void deviceAlarmPlan(String deviceNum, Handler handler) {
        Business.getInstance().deviceAlarmPlan(deviceNum, handler);
    }


    public void modifyFrameReverseStatus(String deviceId, String direction, Handler handler) {
        // Uses the same fixed "0" second argument as frameReverseStatus, with the caller's
        // direction after it.
        Business.getInstance().modifyFrameReverseStatus(deviceId, "0", direction, handler);
    }

    public void setStorageStrategy(final Context context, final String phone, final String deviceId, final String channelId, final String strategy, final Handler handler) {
        // Logs in on every call, then hands the fresh token straight to
        // Business.setStorageStrategy; handler receives nothing when login fails or the token is
        // empty.
        Business.getInstance().userlogin(context, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;

                if (msg.what == 0 && retObj.mErrorCode == 0) {
                    UserToken.Response resp = (UserToken.Response) retObj.resp;
                    Business.getInstance().setmToken(resp.data.userToken);
                    if (TextUtils.isEmpty(resp.data.userToken)) {
                        return;
                    }
                    Business.getInstance().setStorageStrategy(deviceId, channelId, strategy, resp.data.userToken, handler);

                }
            }
        });
    }

    /**
     * 加载图片流和缓存
     *
     * @param imageUri 路径
     * @param deviceId 设备id
     */
    public void loadImageWithDecrypt(final String imageUri, final String deviceId, final ImageView imageView, final int loadingIconId, final int failedIconId) {
        // Without a target view there is nothing to show, so neither the cache lookup nor the
        // download happens.
        if (imageView == null) {
            return;
        }
        final ImageLoader mImageLoader = ImageLoader.getInstance();
        // A cached bitmap that has been recycled cannot be drawn, so it is treated as a cache
        // miss.
        Bitmap bmp = mImageLoader.getMemoryCache().get(imageUri);
        if (bmp != null && !bmp.isRecycled()) {
            imageView.setTag(imageUri);
            imageView.setImageBitmap(bmp);
        } else {
            // The tag records which URI this view should show last. On completion the task
            // compares it, so a view reused for another URI in the meantime is not overwritten
            // with a stale image or the failure icon.
            imageView.setTag(imageUri);
            new AsyncTask<String, ImageView, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    imageView.setImageResource(loadingIconId);
                }

                @Override
                protected Bitmap doInBackground(String... params) {
                    Bitmap bitmap = null;
                    try {
                        // params holds imageUri and deviceId, in the order passed to execute
                        // below. Any exception is logged and becomes a null result, which selects
                        // the failure icon.
                        bitmap = loadRawDataFromURL(params[0], params[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap ret) {
                    if (ret != null) {
                        // When the disk cache write succeeds, the bitmap is read back through
                        // getMemoryCache, which decodes the saved file and puts it into the memory
                        // cache for the next lookup.
                        boolean isSuccess = saveFileWithCache(imageUri, ret);
                        if (isSuccess) {
                            ret = getMemoryCache(imageUri);
                        }
                        if (imageUri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(ret);
                        }
                    } else {
                        if (imageUri.equals(imageView.getTag())){
                            imageView.setImageResource(failedIconId);
                        }

                    }
                }

            }.execute(imageUri, deviceId);
        }
    }

    // 下载
    private Bitmap loadRawDataFromURL(String urlstr, String deviceId) throws Exception {
        URL url = new URL(urlstr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connect and read timeouts are each 5000 ms.
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        InputStream is = null;
        try {
            is = conn.getInputStream();
            int iTemp = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[500];
            int length = 0;
            // Reads 500-byte chunks until read reports the end of the stream; length ends up equal
            // to the total number of bytes held in baos.
            while ((iTemp = is.read(buff, 0, buff.length)) > 0) {
                length += iTemp;
                baos.write(buff, 0, iTemp);
            }

            byte[] srcBuf = baos.toByteArray();
            byte[] dstBuf = new byte[500000];
            int dstLen = dstBuf.length;
            Bitmap showBmp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // With inSampleSize 4, each dimension is decoded at a quarter of its size, so an
            // 800x600 image comes out as 200x150.
            options.inSampleSize = 4;
            options.outWidth = 200;
            options.outHeight = 150;
            // A result of 0 decodes the decrypted output buffer, 3 decodes the downloaded bytes as
            // they are, and any other result leaves showBmp null.
            switch (LCOpenSDK_Utils.decryptPic(srcBuf, length, deviceId, dstBuf, dstLen)) {
                case 0:
                    showBmp = BitmapFactory.decodeByteArray(dstBuf, 0, dstLen, options);
                    break;
                case 3:
                    showBmp = BitmapFactory.decodeByteArray(srcBuf, 0, length, options);
                    break;
                default:
                    break;
            }
            baos.flush();
            baos.close();
            return showBmp;
        } finally {
            // Runs both on a normal return and on an exception, releasing the connection and
            // closing the stream.
            conn.disconnect();
            if (is != null) {
                is.close();
            }
        }
    }

    private boolean saveFileWithCache(String uri, Bitmap bmp) {
        boolean isSuccess = false;
        final ImageLoader mImageLoader = ImageLoader.getInstance();
        try {
            // An IOException is logged and counts as failure, so the caller keeps and shows the
            // downloaded bitmap directly.
            isSuccess = mImageLoader.getDiskCache().save(uri, bmp);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(LCController.class.getSimpleName(), e.getMessage());
        }
        return isSuccess;
    }

    private Bitmap getMemoryCache(String uri) {
        Bitmap bmp;
        final ImageLoader mImageLoader = ImageLoader.getInstance();
        bmp = mImageLoader.getMemoryCache().get(uri);
        if (bmp != null && !bmp.isRecycled()) {
            LogUtils.d(LCController.class.getSimpleName(), "getMemoryCache getMemoryCache");
        } else {
            File imageFile = mImageLoader.getDiskCache().get(uri);
            if (imageFile != null && imageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Default options decode the saved file at its stored size, with no sampling.
                bmp = BitmapFactory.decodeFile(imageFile.getPath(), options);
                // The decoded bitmap goes into the memory cache only when the URI key is non-empty
                // and the decode succeeded.
                if (!TextUtils.isEmpty(uri)) {
                    if (bmp != null) {
                        mImageLoader.getMemoryCache().put(uri, bmp);
                    }
                }
                LogUtils.d(LCController.class.getSimpleName(), "getMemoryCache getDiskCache");
            } else {
                // Neither cache holds the image, so the result is null.
                bmp = null;
            }
        }
        return bmp;
    }


}
