/*
 * Holds one process-wide store of the current gateway, camera list and device-info list, reached
 * through getInstance(), and posts content-URI change notifications through the Context passed to
 * setContext. Setters keep the caller's references, not copies, so later edits to those lists are
 * visible to every reader.
 */
package cn.lanberen.living.cache;

import android.content.Context;
import android.net.Uri;

import cn.lanberen.living.entities.CameraEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.GatewayEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheManager {
    /**
     * CACHE_CHANGE below is parsed from this string, so both name the same URI.
     */
    public static final String CACHE_CHANGE_URL = "content://cn.lanberen.living/cache/change";
    public static final Uri MY_DEVICE_CHANGE = Uri.parse("content://cn.lanberen.living/myDevice/change");
    public static final Uri CACHE_CHANGE = Uri.parse(CACHE_CHANGE_URL);
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CacheManager mInstance = new CacheManager();
    private ArrayList<CameraEntity> mCameraList;
    private GatewayEntity mCurrentGateway;
    private ArrayList<DeviceInfo> mListDeviceInfo;
    private Context mContext;
    private DeviceInfo deviceInfo;

    public static CacheManager getInstance() {
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Requires setContext to have been called first, since the resolver comes from mContext.
     */
    public void notifyChange(Uri uri) {
        mContext.getContentResolver().notifyChange(uri, null);
    }

    public void setMyDeviceInfo(ArrayList<DeviceInfo> mListDevice) {
        this.mListDeviceInfo = mListDevice;
    }

    public ArrayList<DeviceInfo> getMyDeviceInfoList() {
        return this.mListDeviceInfo;
    }

    public void setCurrentCameraList(ArrayList<CameraEntity> cameraList) {
        this.mCameraList = cameraList;
    }

    public ArrayList<CameraEntity> getCurrentCameraList() {
        return this.mCameraList;
    }

    public GatewayEntity getCurrentGateway() {
        return mCurrentGateway;
    }

    public void setCurrentGateway(GatewayEntity gatewayEntity) {
        this.mCurrentGateway = gatewayEntity;
    }

    /**
     * Linear scan that returns the first entry whose device number equals the argument, or null if
     * none matches; setMyDeviceInfo must have supplied a list first.
     */
    public DeviceInfo getDeviceInfo(String deviceNum) {
        Iterator<DeviceInfo> iter = mListDeviceInfo.iterator();
        while (iter.hasNext()) {
            DeviceInfo each = iter.next();
            if (each.getDeviceNum().equals(deviceNum)) {
                return each;
            }
        }
        return null;
    }
}
