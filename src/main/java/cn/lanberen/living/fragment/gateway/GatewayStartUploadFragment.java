/*
 * Drives a firmware upload to a gateway over a local MINA TCP connection and shows its progress
 * and result. Creating the view opens the connection in the background. Once it is connected, an
 * ota command with the package size and MD5 is sent, and the gateway answers through EventBus
 * messages of type 3. The first ota_req starts a background task that streams the downloaded file
 * in chunks of the size the gateway asked for, one chunk per ota_req. That task and the event
 * handler coordinate through the volatile isFeedBack and isFinish flags. An ota_finish ends the
 * loop and switches the screen to a success or failure panel, whose button either closes the
 * activity or retries.
 */
package cn.lanberen.living.fragment.gateway;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.LocalMinaClient;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.entities.GatewayVersionEntity;
import cn.lanberen.living.entities.HttpParamsEntity;
import cn.lanberen.living.entities.MsgEvent;

import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayStartUploadFragment extends BaseFragment {

    private static final String TAG = GatewayStartUploadFragment.class.getSimpleName();
    private static final String DEVICE_NUM = "deviceNum";
    private static final String FILE_NAME = "file_name";
    private static final String REQ = "\"method\":\"ota_req\"";
    /**
     * Matched as a plain substring of the raw message text, before any parsing.
     */
    private static final String FINISH = "\"method\":\"ota_finish\"";
    private static final String SUCCESS = "\"params\":\"0\"";
    private static final String FAIL = "\"params\":\"1\"";

    private Button mBtnStartUpdate;
    private LinearLayout mLlyStartUpload;
    private LinearLayout mLlyUploadPackage;
    private LinearLayout mLlyUploadSuccess;
    private LinearLayout mLlyUploadfail;
    private TextView mTvSuccessVersion;
    private TextView mTvUpdateFail;
    private TextView mTvConnectLost;
    private ProgressBar mProgressBar;
    private TextView mTvCurrentPb;
    private ImageView mIvResult;
    private String deviceNum;
    private TextView mTvCurrenWifi;
    private GatewayVersionEntity versionEntity;
    /**
     * Set by initResultView; while true, both the main button and the back key close the activity
     * instead of retrying.
     */
    private boolean isUploadSuccess = false;
    /**
     * Written on the main thread by onRefreshEvent and read by the upload thread, hence volatile.
     * It is set on each ota_req and cleared when the upload thread takes the chunk that request
     * allows.
     */
    private volatile boolean isFeedBack = false;
    /**
     * Set by ota_finish or by a lost connection and read by the upload loop as its stop signal; it
     * is cleared only when a new upload task is started.
     */
    private volatile boolean isFinish = false;
    /**
     * True while an upload task owns the file, so repeated ota_req messages release chunks to that
     * task instead of starting another.
     */
    private boolean isStart = false;
    private byte[] sendData = null;
    private String fileName ;
    private ConnectFuture mConnectFuture;
    private AsyncTask asyncTask;
    private BaseDownloadTask baseDownloadTask;
    /**
     * Obtained from MinaClientManager inside startConnect's background step and null until then;
     * shared by pushCommad, resetUploadStaute and the upload task.
     */
    private LocalMinaClient mLocalClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gataway_start_update, container, false);
        initAppBarLayout(view);
        // Registered before initView calls startConnect, so the gateway's replies to the ota
        // command find a subscriber; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Must run before initView, because startConnect uses deviceNum and the ota command it
        // triggers reads versionEntity.
        initData();
        initView(view);
        setEvent();
         return view;
    }



    private void initView(View view) {
        mLlyStartUpload = (LinearLayout) view.findViewById(R.id.lly_start_upload);
        mLlyUploadPackage = (LinearLayout) view.findViewById(R.id.lly_upload_package);
        mLlyUploadSuccess = (LinearLayout) view.findViewById(R.id.lly_upload_success);
        mLlyUploadfail = (LinearLayout) view.findViewById(R.id.lly_upload_fail);
        mTvSuccessVersion = (TextView) view.findViewById(R.id.tv_success_version);
        mTvUpdateFail = (TextView) view.findViewById(R.id.tv_update_fail);
        mTvConnectLost = (TextView) view.findViewById(R.id.tv_connect_lost);
        mProgressBar = (ProgressBar) view.findViewById(R.id.tv_progress);
        mTvCurrentPb = (TextView) view.findViewById(R.id.tv_current_progress);
        mIvResult = (ImageView) view.findViewById(R.id.iv_upload_result);
        mTvCurrenWifi = (TextView) view.findViewById(R.id.tv_current_wifi);
        mBtnStartUpdate = (Button) view.findViewById(R.id.btn_start_update);

        setTitle("更新固件");
        startConnect();
    }

    private void initData() {
        if(mBaseActivity.getIntent() != null) {
            deviceNum = mBaseActivity.getIntent().getStringExtra(DEVICE_NUM);
            fileName = mBaseActivity.getIntent().getStringExtra(FILE_NAME);
        }
        // getArguments() is dereferenced directly, so the fragment must be created with a bundle
        // holding the "gatewayVersion" parcelable; its size, MD5 and version name are read later.
        versionEntity = getArguments().getParcelable("gatewayVersion");
        // A missing serial only shows a toast; setup continues and the connection is still
        // attempted with that value.
        if(TextUtils.isEmpty(deviceNum) || deviceNum == null) {
            ToastUtils.show(getContext(), "网关序列号为空");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if(asyncTask != null) {
            // cancel(true) interrupts the upload thread and makes isCancelled() true, which ends
            // its send loop.
            asyncTask.cancel(true);
        }
        MinaClientManager.getInstance(getContext()).releaseGatewayClient();
    }

    private void setEvent() {
        mBtnStartUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a success the button acts as "done" and closes the activity; otherwise it
                // acts as "retry".
                if (isUploadSuccess) {
                    mBaseActivity.finish();
                } else {
                    resetUploadStaute();
                }
            }
        });
        mLlyStartUpload.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on this panel from reaching the views beneath
                // it.
                return true;
            }
        });
    }

    private void resetUploadStaute() {
        mIvResult.setImageResource(R.mipmap.icon_gateway2);
        mProgressBar.setProgress(0);
        mTvCurrentPb.setText("0%");
        mLlyUploadfail.setVisibility(View.GONE);
        mLlyUploadSuccess.setVisibility(View.GONE);
        // A live connection only needs the ota command again; otherwise startConnect reconnects
        // and sends the command once connected.
        if(mLocalClient != null && mLocalClient.isConnected()) {
            pushCommad(versionEntity.getSize(), versionEntity.getMd5());
        } else {
            startConnect();
        }
    }

    private void pushCommad(final int size, final String md5) {
        // The Handler belongs to the calling thread, the main thread for both callers here, and
        // the command is sent two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Builds a JSON-RPC 2.0 object with method "ota" and params holding size and md5;
                // the gateway answers it with ota_req.
                HashMap<String, Object> commadEntity = new HashMap<>();
                HashMap<String, Object> paramsEntity = new HashMap<>();
                paramsEntity.put("size", size);
                paramsEntity.put("md5", md5);
                commadEntity.put("params", paramsEntity);
                commadEntity.put("jsonrpc", "2.0");
                commadEntity.put("method", "ota");
                String jsonCommad = JsonUtils.toJson(commadEntity);
                // If the connection dropped during the delay, the command is not sent and nothing
                // reports it.
                if(mLocalClient.getmConnectFuture() != null && mLocalClient.isConnected()) {
                    mLocalClient.getmConnectFuture().getSession().write(jsonCommad);
                }
            }
        }, 2000);
    }

    private void startUploadTask(final int perSize) {
        // A size of zero or less only shows a toast; isStart stays true, so later ota_req messages
        // start no task.
        if(perSize <= 0) {
            ToastUtils.show(getContext(), "获取分包数据错误");
        } else {
            asyncTask = new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    // Missing storage ends the task at once and clears isStart, so the next
                    // ota_req can start another attempt.
                    String diretory = FileUtils.getDirectory("upgateway");
                    if(TextUtils.isEmpty(diretory)) {
                        ToastUtils.show(getContext(), "无可用sd卡");
                        isStart = false;
                    } else {
                        try {
                            File file = new File(diretory + "/" + fileName);
                            // The buffer is the chunk size capped at the file length, with a floor
                            // of one byte. With perSize 1024, a 3000-byte file gives 1024 and a
                            // 500-byte file gives 500.
                            byte[] bytes = new byte[(int) Math.max(1L, Math.min((long) perSize, file.length()))];
                            FileInputStream is = new FileInputStream(file);
                            // available() on a freshly opened FileInputStream gives the byte count
                            // used as the denominator for progress.
                            long total = is.available();
                            int length = 0;
                            int count = 0;
                            // Each ota_req from the gateway releases the next chunk; loop until
                            // ota_finish, or until the screen that started the upload is left
                            while (!isCancelled()) {
                                if(isFeedBack && !isFinish) {
                                    // Sends one chunk per ota_req. The inner loop repeats only if
                                    // another ota_req set isFeedBack again while the chunk was
                                    // being sent; otherwise the outer loop spins until the next
                                    // request.
                                    while (isFeedBack) {
                                        isFeedBack = false;
                                        length = is.read(bytes);
                                        count+=length;
                                        // A short read is the last chunk. With perSize 1024 and
                                        // 3000 bytes, reads of 1024, 1024 and 952 bytes occur, and
                                        // the last is sent as a 952-byte copy so no leftover
                                        // buffer bytes follow it.
                                        if(length < perSize)  {
                                            byte[] newDatas = Arrays.copyOf(bytes, length);
                                            mLocalClient.getmConnectFuture().getSession().write(IoBuffer.wrap((newDatas)));
                                        } else {
                                            // Full chunks are sent only over a live connection; a
                                            // drop marks the upload finished, so the loop exits
                                            // and the stream is closed below.
                                            if (mLocalClient.getmConnectFuture() == null || !mLocalClient.isConnected()) {
                                                ToastUtils.show(getContext(), "升级失败，网络连接已断开");
                                                isFinish = true;
                                                break;
                                            }
                                            mLocalClient.getmConnectFuture().getSession().write(IoBuffer.wrap(bytes));
                                        }
                                        // The percentage is truncated to an int: 2048 of 3000
                                        // bytes gives 68.26, shown as 68.
                                        publishProgress((int) (((float) count / (float) total) * 100));
                                    }
                                } else if (isFinish) {
                                    break;
                                }
                            }
                            // Clearing isStart lets a later ota_req, such as one that follows a
                            // retry, start a new task.
                            if(isFinish || isCancelled()) {
                                if (null != is) {
                                    is.close();
                                }
                                isStart = false;
                            }
                        } catch (FileNotFoundException e) {
                            // This path leaves isStart true, so later ota_req messages start no
                            // new task.
                            ToastUtils.show(getContext(), "文件不存在或已被删除");
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed write ends this task, so the next ota_req starts another.
                            isStart = false;
                        }
                    }

                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Runs on the main thread with the value passed to publishProgress.
                    mProgressBar.setProgress(values[0]);
                    mTvCurrentPb.setText(values[0]+"%");
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }

    }

    private void startConnect() {
        // The dialog stays up until the background connection attempt reports back in
        // onPostExecute.
        showDialog();
        new AsyncTask<Boolean, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Boolean... params) {
                boolean isSuccess = true;
                mLocalClient = MinaClientManager.getInstance(getContext()).getGatewayUpdateClient(deviceNum);
                // On failure the client is released through the manager, and only the toast in
                // onPostExecute reports it.
                if (!mLocalClient.isConnected()) {
                    AVBaseInfo avBaseInfo = new AVBaseInfo();
                    avBaseInfo.setErrorCode(1);
                    avBaseInfo.setErrorMessage("当前网络不可用");
                    isSuccess = false;
                    MinaClientManager.getInstance(getContext()).releaseGatewayClient();
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isConnect) {
                super.onPostExecute(isConnect);
                dismissDialog();
                ToastUtils.show(getContext(), isConnect?"Tcp服务器连接成功":"Tcp服务器连接失败");
                if(isConnect) {
                    // A successful connection always sends the ota command, so the gateway's first
                    // ota_req can start the upload.
                    pushCommad(versionEntity.getSize(), versionEntity.getMd5());
                }

            }
        }.execute();
    }

    /**
   * 初始化结果界面
   */
    private void initResultView(boolean isSuccess) {
        // The recorded outcome changes what the button and the back key do; the button is made
        // visible in both cases, with a done or retry label.
        isUploadSuccess = isSuccess;
        if(isSuccess) {
            mBtnStartUpdate.setVisibility(View.VISIBLE);
            mLlyUploadPackage.setVisibility(View.GONE);
            mLlyUploadfail.setVisibility(View.GONE);
            mLlyUploadSuccess.setVisibility(View.VISIBLE);
            mIvResult.setImageResource(R.mipmap.ic_update_success);
            mTvSuccessVersion.setText(versionEntity.getVerName());
            mBtnStartUpdate.setText("完成");
        } else {
            mBtnStartUpdate.setVisibility(View.VISIBLE);
            mLlyUploadPackage.setVisibility(View.GONE);
            mLlyUploadSuccess.setVisibility(View.GONE);
            mLlyUploadfail.setVisibility(View.VISIBLE);
            mTvUpdateFail.setText(Html.fromHtml(getString(R.string.hint_config_fail)));
            mTvConnectLost.setText(Html.fromHtml(getString(R.string.hint_connect_lost)));
            mIvResult.setImageResource(R.mipmap.ic_update_fail);
            mBtnStartUpdate.setText("重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MsgEvent msg) {
        // Only type 3, a text message from the gateway in values[0], is handled; other event types
        // are ignored.
        switch (msg.type) {
            case 3:

            {
                String received = (String) msg.values[0];
                boolean isFinishSinal = received.toString().contains(FINISH);
                // Removing the quote before { and after } turns a params object sent as a quoted
                // string, such as "params":"{...}", into a real JSON object so persize can be
                // parsed. Finish messages skip this step so their params stay the plain string "0"
                // or "1".
                if (!isFinishSinal) {
                    received = received.replace("\"{", "{");
                    received = received.replace("\"}", "}");
                }
                try {
                    JSONObject object = new JSONObject(received);
                    if (object != null && object.has("method")) {
                        String method = object.getString("method");
                        if (method.equals("ota_req")) {
                            HttpParamsEntity httpParamsEntity = (HttpParamsEntity) JsonUtils.fromJson(received.toString(), new TypeToken<HttpParamsEntity>() {
                            }.getType());
                            // Set on every ota_req, including the first one, so a newly started
                            // task sends its first chunk without waiting for another request.
                            isFeedBack = true;
                            if (!isStart) {
                                isStart = true;
                                // A retry's upload starts afresh after an earlier ota_finish.
                                isFinish = false;
                                if (httpParamsEntity != null && httpParamsEntity.getParams() != null) {
                                    startUploadTask(httpParamsEntity.getParams().getPersize());
                                }
                            }
                        } else if (method.equals("ota_finish")) {
                            // Stops the upload loop whether or not the message carries a result.
                            isFinish = true;
                            if(object.has("params")) {
                                String result = object.getString("params");
                                // Only the string "0" (SUCCESS) shows the success screen; any
                                // other value shows the failure screen. A message without params
                                // shows neither.
                                if(result.equals("0")) {
                                    ToastUtils.show(getContext(), "固件升级成功");
                                    initResultView(true);
                                } else {
                                    ToastUtils.show(getContext(), "固件升级失败");
                                    initResultView(false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // After a success, back closes the whole activity; the superclass result is still returned
        // either way.
        if (isUploadSuccess) {
            mBaseActivity.finish();
        }
        return super.onBackPressed();
    }



}
