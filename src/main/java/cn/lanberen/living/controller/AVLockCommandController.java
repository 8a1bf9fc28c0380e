/*
 * Sends device commands to cloud functions on the AsyncTask thread pool, then confirms each one by
 * polling a check function from a dedicated handler thread. A pushCommand background thread
 * registers the returned LockCommandEntity in mHashMap under its objectId, schedules a check 5000
 * ms later and waits on the entity's monitor; the handler either ends the wait through pushResult
 * or reschedules another check. Both threads share the map, and every access is inside
 * synchronized(mHashMap). Listeners are called on the main thread from the AsyncTask callbacks.
 */
package cn.lanberen.living.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.LockCommandEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import static cn.lanberen.living.constants.LeanCloudConstant.FUNCTION_LIVING_CMD;
import static cn.lanberen.living.constants.LeanCloudConstant.FUNCTION_LIVING_CMD_CHECK;
import static cn.lanberen.living.constants.LeanCloudConstant.FUNCTION_LOCK_CMD;

public class AVLockCommandController {
    private static final String TAG = AVLockCommandController.class.getSimpleName();

    /**
     * Created eagerly, so the polling thread starts when the class is first loaded.
     */
    private static AVLockCommandController mInstance = new AVLockCommandController();

    /**
     * Pending commands keyed by objectId; an entry exists from registration in pushCommand until
     * pushResult removes it.
     */
    private HashMap<String, LockCommandEntity> mHashMap = new HashMap<>();

    private HandlerThread mHandlerThread = new HandlerThread("push_command");
    private Handler mHandler;
    /**
     * Volatile because pushResult writes it on the handler thread while pushCommand reads it on
     * pool threads; it holds the last key that pushResult could not match to a pending entry.
     */
    private volatile String mLastCommandId;// 记录上次操作单号

    private AVLockCommandController() {
        // Must start before getLooper, which returns null for a thread that is not running.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A check runs only while its objectId is still pending, so delayed messages left
                // after pushResult are ignored.
                boolean containsKey;
                synchronized (mHashMap) {
                    containsKey = mHashMap.containsKey(msg.obj);
                }
                LogUtils.d(TAG, "handleMessage" + msg.obj + ", containsKey " + containsKey);
                if (containsKey) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("objId", msg.obj);
                    TypeToken<AVBaseInfo> typeToken = new TypeToken<AVBaseInfo>() {
                    };
                    AVException ex = null;
                    AVBaseInfo object = null;
                    try {
                        // One call to the check function; on success the waiting thread is
                        // released with isSuccess true and no further checks are scheduled.
                        object = LeanCloudUtils.callFunction(FUNCTION_LIVING_CMD_CHECK, params, typeToken.getType());
                        if (object != null && object.isSuccess()) {
                            pushResult(msg.obj.toString(), true, object, ex);
                            return;
                        }
                    } catch (AVException e) {
                        ex = e;
                    }

                    // arg1 counts attempts and arg2 is the limit. With the default count 2, the
                    // first check runs at 5000 ms with arg1 1, a failure reschedules arg1 2 for
                    // 10000 ms, and a second failure reports false with the last response and
                    // exception.
                    if (msg.arg1 == msg.arg2) {
                        pushResult(msg.obj.toString(), false, object, ex);

                    } else {
                        // A fresh Message is built because the Looper recycles msg once
                        // handleMessage returns.
                        Message message = Message.obtain();
                        message.obj = msg.obj;
                        message.arg1 = msg.arg1 + 1;
                        message.arg2 = msg.arg2;
                        sendMessageDelayed(message, 5000);
                    }
                }
            }
        };
    }

    public static AVLockCommandController getInstance() {
        return mInstance;
    }

    /**
     * Removes the pending entry, stores the outcome on it and wakes the thread waiting on it in
     * pushCommand; if nothing was pending under the key, the key is recorded in mLastCommandId
     * instead.
     */
    public void pushResult(String key, boolean isSuccess, AVBaseInfo o, AVException ex) {
        LockCommandEntity entity;
        synchronized (mHashMap) {
            entity = mHashMap.remove(key);
        }
        LogUtils.d(TAG, "pushSuccess objectId " + key + ", isSuccess " + isSuccess);
        if (entity != null) {
            entity.setSuccess(isSuccess);
            entity.setAVBaseInfo(o);
            entity.setAVException(ex);
            synchronized (entity) {
                entity.notifyAll();
            }
        } else {
            mLastCommandId = key;
        }
    }

    /**
     * Two check attempts, about 10 seconds of polling.
     */
    public void pushCommand(final HashMap<String, Object> params, final PushCommandListener listener) {
        pushCommand(params, 2, listener);
    }

    public void pushCommand(final HashMap<String, Object> params, final int count, final PushCommandListener listener) {
        // Adds installationId to the caller's map, which is then read on a pool thread.
        params.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        new AsyncTask<Void, LockCommandEntity, LockCommandEntity>() {
            @Override
            protected LockCommandEntity doInBackground(Void... params1) {
                LockCommandEntity result;
                TypeToken<AVBaseInfo<LockCommandEntity>> typeToken = new TypeToken<AVBaseInfo<LockCommandEntity>>() {
                };
                try {
                    AVBaseInfo<LockCommandEntity> avBaseInfo = LeanCloudUtils.callFunction(FUNCTION_LIVING_CMD, params, typeToken.getType());
                    if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                        Message message = Message.obtain();
                        result = avBaseInfo.getResult();
                        String objectId = result.getObjectId();
                        // If this objectId already finished with no waiter, the entity is returned
                        // at once and no check is scheduled.
                        if (mLastCommandId != null && mLastCommandId.equals(objectId)) {

                            return result;
                        }
                        // Hands the accepted entity to PushCommandListener1 listeners on the main
                        // thread before the wait starts.
                        publishProgress(result);
                        message.obj = result.getObjectId();
                        message.arg1 = 1;
                        message.arg2 = count;
                        mHandler.sendMessageDelayed(message, 5000);
                        synchronized (mHashMap) {
                            mHashMap.put(result.getObjectId(), result);
                        }
                        synchronized (result) {
                            try {
                                // Blocks this pool thread until pushResult notifies; the returned
                                // entity then carries the success flag, response and exception set
                                // there.
                                result.wait();
                            } catch (InterruptedException e) {

                            }
                        }
                    } else {
                        // A null or unsuccessful response becomes an entity holding the response
                        // and a generic failure exception, without polling.
                        result = new LockCommandEntity(avBaseInfo, new AVException(0, "操作失败"));
                    }
                } catch (AVException e) {
                    result = new LockCommandEntity(null, e);
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(LockCommandEntity... values) {
                if (listener instanceof PushCommandListener1) {
                    ((PushCommandListener1) listener).onUpload(values[0]);
                }
            }

            @Override
            protected void onPostExecute(LockCommandEntity result) {
                listener.onComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void pushCommand(final String deviceNum, final boolean isInCloud, final int ctrType, final String msg, final DeviceController.UploadCtlListener listener) {
        new AsyncTask<Void, Void, AVException>() {

            @Override
            protected AVException doInBackground(Void... params) {
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("deviceNum", deviceNum);
                params1.put("ctlType", ctrType);
                params1.put("ctlData", msg);
                params1.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
                params1.put("userId", AVUser.getCurrentUser());
                TypeToken<AVBaseInfo<LockCommandEntity>> typeToken = new TypeToken<AVBaseInfo<LockCommandEntity>>() {
                };
                AVException exception;
                try {
                    AVBaseInfo object = LeanCloudUtils.callFunction(FUNCTION_LOCK_CMD, params1, typeToken.getType());
                    if (object != null && object.isSuccess()) {
                        Message message = Message.obtain();
                        LockCommandEntity entity = (LockCommandEntity) object.getResult();
                        String objectId = entity.getObjectId();
                        if (mLastCommandId != null && mLastCommandId.equals(objectId)) {
                            exception = null;
                            return exception;
                        }

                        message.obj = objectId;
                        // For ctrType 10 in the cloud, arg1 0 matches the default arg2 0 of an
                        // obtained Message, so only one check runs before reporting.
                        if (ctrType == 10 && isInCloud) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                            message.arg2 = 2;
                        }

                        mHandler.sendMessageDelayed(message, 5000);
                        synchronized (mHashMap) {
                            mHashMap.put(entity.getObjectId(), entity);
                        }
                        synchronized (entity) {
                            try {
                                entity.wait();
                            } catch (InterruptedException e) {

                            }
                        }

                        // Only a failed outcome becomes an exception; success returns null.
                        if (!entity.isSuccess()) {
                            return new AVException(0, "操作失败");
                        }
                        exception = null;
                    } else {
                        exception = new AVException(0, "操作失败");
                    }
                } catch (AVException ex) {
                    exception = ex;
                }
                return exception;
            }

            @Override
            protected void onPostExecute(AVException e) {
                // Both branches pass false first; the listener gets null after success and the
                // exception otherwise.
                if (e == null && (ctrType == 8 || ctrType == 5)) {
                    listener.onUploadComplete(false, null);
                } else {
                    listener.onUploadComplete(false, e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
