package cn.lanberen.camera_base.controller.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.lib.utils.LogUtils;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.api.bean.BreathingLightStatus;
import com.lechange.opensdk.api.bean.ControlPTZ;
import com.lechange.opensdk.api.bean.DeviceAlarmPlan;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.api.bean.FrameReverseStatus;
import com.lechange.opensdk.api.bean.ModifyBreathingLight;
import com.lechange.opensdk.api.bean.ModifyFrameReverseStatus;
import com.lechange.opensdk.api.bean.QueryLocalRecords;
import com.lechange.opensdk.api.bean.SetStorageStrategy;
import com.lechange.opensdk.api.bean.UpgradeDevice;
import com.lechange.opensdk.api.bean.UserBind;
import com.lechange.opensdk.api.bean.UserBindSms;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's client of the LeChange (乐橙) open platform: one instance holding the user token, whose
 * methods send OpenAPI requests through the LeChange SDK.
 *
 * Replies come through the Handler given, never inside the call: msg.what is the result's
 * mErrorCode (0 success), arg1 is 0 and obj the RetObject, whose resp is the request's response
 * (e.g. BindDeviceInfo.Response). queryRecordList instead sends what 0 with a
 * List&lt;CameraRecordEntity&gt; on success. Requests other than login and the SMS binding use the
 * token set with setmToken.
 */
public class Business {

    private static final String TAG = Business.class.getSimpleName();
    /** Request timeout, ms. */
    private static final int TIMEOUT = 5 * 1000;
    private static final String RECORD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Business sInstance;

    private Context mContext;
    private String mToken = "";

    /**
     * The result of one request.
     */
    public static class RetObject {
        /**
         * 0 success; 2 the platform refused (mMsgCode holds its code, e.g. "TK1004", "OP1009");
         * 1 an HTTP error (mMsgCode holds the status); -1000 no reply (mMsg holds the cause).
         */
        public int mErrorCode;
        /** The platform's result code: "0" on success. */
        public String mMsgCode = "";
        /** The platform's message. */
        public String mMsg = "";
        /** The request's response object, or null when there was no reply. */
        public Object resp;
    }

    private Business() {
    }

    public static synchronized Business getInstance() {
        if (sInstance == null) {
            sInstance = new Business();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public String getToken() {
        return mToken;
    }

    public void setmToken(String token) {
        mToken = token;
    }

    // ------------------------------------------------------------------ user

    /**
     * Gets the user token of the phone's LeChange user; resp is a UserToken.Response. A phone
     * whose user is not bound to this app gets mMsgCode "TK1004". The token is not stored here.
     */
    public void userlogin(Context context, String phone, Handler handler) {
        init(context);
        UserToken req = new UserToken();
        req.data.phone = nonNull(phone);
        post(handler, req);
    }

    /**
     * Sends the phone the SMS code that binds its LeChange user to this app.
     */
    public void userBindSms(String phone, Handler handler, Context context) {
        init(context);
        UserBindSms req = new UserBindSms();
        req.data.phone = nonNull(phone);
        post(handler, req);
    }

    /**
     * Binds the phone's LeChange user to this app with the SMS code; a wrong code gets
     * mMsgCode "OP1003".
     */
    public void userBind(String phone, String smsCode, Handler handler, Context context) {
        init(context);
        UserBind req = new UserBind();
        req.data.phone = nonNull(phone);
        req.data.smsCode = nonNull(smsCode);
        post(handler, req);
    }

    // ------------------------------------------------------------------ devices

    /**
     * Details of a camera bound to the user (status 0 offline, 1 online, 3 upgrading; version;
     * canBeUpgrade); resp is a BindDeviceInfo.Response.
     */
    public void bindDeviceInfo(String deviceId, Handler handler) {
        bindDeviceInfo(deviceId, mToken, handler);
    }

    /**
     * bindDeviceInfo with the token given instead of the one held.
     */
    public void bindDeviceInfo(String deviceId, String token, Handler handler) {
        BindDeviceInfo req = new BindDeviceInfo();
        req.data.token = nonNull(token);
        req.data.deviceId = nonNull(deviceId);
        post(handler, req);
    }

    /**
     * Type and online state of a camera not bound to the user; resp is an
     * UnBindDeviceInfo.Response whose device list is empty for a camera the platform does not
     * know. A camera bound to someone else gets mMsgCode "DV1001".
     */
    public void unBindDeviceInfo(String deviceId, Handler handler) {
        UnBindDeviceInfo req = new UnBindDeviceInfo();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        post(handler, req);
    }

    /**
     * Whether a camera is online; resp is a DeviceOnline.Response, data.onLine "1" when online.
     */
    public void checkOnline(String deviceId, Handler handler) {
        post(handler, deviceOnline(deviceId, mToken));
    }

    /**
     * Logs in as cellPhone and tells whether the camera is online, in the calling thread. False
     * also when the login or the query fails. The held token is left as it is.
     */
    public boolean getDeviceStatus(String deviceId, String cellPhone) {
        UserToken login = new UserToken();
        login.data.phone = nonNull(cellPhone);
        RetObject loginRet = request(login);
        if (loginRet.mErrorCode != 0) {
            LogUtils.d(TAG, "getDeviceStatus login failed: " + loginRet.mMsgCode + " " + loginRet.mMsg);
            return false;
        }
        UserToken.Response loginResp = (UserToken.Response) loginRet.resp;
        if (loginResp.data == null || TextUtils.isEmpty(loginResp.data.userToken)) {
            return false;
        }
        RetObject ret = request(deviceOnline(deviceId, loginResp.data.userToken));
        if (ret.mErrorCode != 0) {
            return false;
        }
        DeviceOnline.Response resp = (DeviceOnline.Response) ret.resp;
        return resp.data != null && "1".equals(resp.data.onLine);
    }

    private static DeviceOnline deviceOnline(String deviceId, String token) {
        DeviceOnline req = new DeviceOnline();
        req.data.token = nonNull(token);
        req.data.deviceId = nonNull(deviceId);
        return req;
    }

    /**
     * Starts the camera's firmware upgrade (it then reports status 3 until done).
     */
    public void upgradeDevice(String deviceId, Handler handler) {
        UpgradeDevice req = new UpgradeDevice();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        post(handler, req);
    }

    /**
     * The camera's indicator light; resp is a BreathingLightStatus.Response, data.status "on" or
     * "off".
     */
    public void breathingLightStatus(String deviceId, Handler handler) {
        BreathingLightStatus req = new BreathingLightStatus();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        post(handler, req);
    }

    /**
     * Turns the camera's indicator light "on" or "off".
     */
    public void modifyBreathingLight(String deviceId, String status, Handler handler) {
        ModifyBreathingLight req = new ModifyBreathingLight();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        req.data.status = nonNull(status);
        post(handler, req);
    }

    /**
     * A channel's picture direction; resp is a FrameReverseStatus.Response, data.direction
     * "normal" or "reverse".
     */
    public void frameReverseStatus(String deviceId, String channelId, Handler handler) {
        FrameReverseStatus req = new FrameReverseStatus();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        req.data.channelId = nonNull(channelId);
        post(handler, req);
    }

    /**
     * Sets a channel's picture direction, "normal" or "reverse".
     */
    public void modifyFrameReverseStatus(String deviceId, String channelId, String direction, Handler handler) {
        ModifyFrameReverseStatus req = new ModifyFrameReverseStatus();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        req.data.channelId = nonNull(channelId);
        req.data.direction = nonNull(direction);
        post(handler, req);
    }

    /**
     * Sends one pan-tilt-zoom command to the channel: a move at full speed in its direction (none
     * for a null direction) for 200 ms (Short) or 1000 ms (Long), or a stop.
     */
    public void AsynControlPtz(ChannelInfo channel, ChannelPTZInfo ptz, Handler handler) {
        ControlPTZ req = new ControlPTZ();
        req.data.token = nonNull(mToken);
        if (channel != null) {
            req.data.deviceId = nonNull(channel.getDeviceCode());
            req.data.channelId = String.valueOf(channel.getIndex());
        }
        if (ptz != null && ptz.getOperation() == ChannelPTZInfo.Operation.Stop) {
            req.data.operation = "stop";
            req.data.duration = "0";
        } else if (ptz != null && ptz.getOperation() == ChannelPTZInfo.Operation.Move) {
            req.data.operation = "move";
            req.data.duration = ptz.getDuration() == ChannelPTZInfo.Duration.Long ? "1000" : "200";
            if (ptz.getDirection() != null) {
                switch (ptz.getDirection()) {
                    case Up:
                        req.data.v = 1;
                        break;
                    case Down:
                        req.data.v = -1;
                        break;
                    case Left:
                        req.data.h = -1;
                        break;
                    case Right:
                        req.data.h = 1;
                        break;
                    case ZoomIn:
                        req.data.z = 1;
                        break;
                    case ZoomOut:
                        req.data.z = -1;
                        break;
                    default:
                        break;
                }
            }
        }
        post(handler, req);
    }

    /**
     * Sets a channel's cloud storage strategy, with the token given.
     */
    public void setStorageStrategy(String deviceId, String channelId, String strategy, String token, Handler handler) {
        SetStorageStrategy req = new SetStorageStrategy();
        req.data.token = nonNull(token);
        req.data.deviceId = nonNull(deviceId);
        req.data.channelId = nonNull(channelId);
        req.data.strategy = nonNull(strategy);
        post(handler, req);
    }

    /**
     * Channel 0's motion alarm plan; resp is a DeviceAlarmPlan.Response.
     */
    public void deviceAlarmPlan(String deviceId, Handler handler) {
        DeviceAlarmPlan req = new DeviceAlarmPlan();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        req.data.channelId = "0";
        post(handler, req);
    }

    /**
     * The channel's card recordings between startTime and endTime ("yyyy-MM-dd HH:mm:ss"), oldest
     * first, numbers startNo (one-based) up to but not including endNo. On success the handler
     * gets what 0 with a List&lt;CameraRecordEntity&gt; (times in ms); on failure what = mErrorCode
     * with the RetObject.
     */
    public void queryRecordList(String deviceId, String channelId, String startTime, String endTime, int startNo, int endNo, final Handler handler) {
        final QueryLocalRecords req = new QueryLocalRecords();
        req.data.token = nonNull(mToken);
        req.data.deviceId = nonNull(deviceId);
        req.data.channelId = nonNull(channelId);
        req.data.beginTime = nonNull(startTime);
        req.data.endTime = nonNull(endTime);
        req.data.queryRange = startNo + "-" + (endNo - 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetObject ret = request(req);
                if (ret.mErrorCode != 0) {
                    send(handler, ret);
                    return;
                }
                List<CameraRecordEntity> list = new ArrayList<CameraRecordEntity>();
                QueryLocalRecords.Response resp = (QueryLocalRecords.Response) ret.resp;
                if (resp.data != null && resp.data.records != null) {
                    SimpleDateFormat format = new SimpleDateFormat(RECORD_TIME_FORMAT, Locale.US);
                    for (QueryLocalRecords.ResponseData.Records record : resp.data.records) {
                        list.add(new CameraRecordEntity(record.recordId, parseTime(format, record.beginTime), parseTime(format, record.endTime)));
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(0, list).sendToTarget();
                }
            }
        }).start();
    }

    private static long parseTime(SimpleDateFormat format, String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ transport

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Sends req and sorts its outcome into a RetObject.
     */
    private RetObject request(BaseRequest req) {
        RetObject ret = new RetObject();
        try {
            BaseResponse resp = LCOpenSDK_Api.request(req, TIMEOUT);
            ret.resp = resp;
            if (resp.getCode() != 200) {
                ret.mErrorCode = 1;
                ret.mMsgCode = String.valueOf(resp.getCode());
                ret.mMsg = resp.getDesc();
            } else if (!"0".equals(resp.getApiRetCode())) {
                ret.mErrorCode = 2;
                ret.mMsgCode = nonNull(resp.getApiRetCode());
                ret.mMsg = resp.getApiRetMsg();
            } else {
                ret.mErrorCode = 0;
                ret.mMsgCode = "0";
                ret.mMsg = resp.getApiRetMsg();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "request failed: " + e.getMessage());
            ret.mErrorCode = -1000;
            ret.mMsgCode = "";
            ret.mMsg = e.getMessage();
        }
        return ret;
    }

    /**
     * Sends req on a thread of its own, as a network call may not run on the main thread, and its
     * outcome to handler.
     */
    private void post(final Handler handler, final BaseRequest req) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(handler, request(req));
            }
        }).start();
    }

    private static void send(Handler handler, RetObject ret) {
        if (handler != null) {
            handler.obtainMessage(ret.mErrorCode, ret).sendToTarget();
        }
    }
}
