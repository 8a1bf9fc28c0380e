/*
 * Drives the manual firmware download. Using the device number from the activity intent, it
 * fetches version info, shows size, version, date and notes, and starts the download automatically
 * after 500 ms. FileDownloader writes the file to a timestamped .bin under the "upgateway"
 * directory and reports progress to PercentProgress. On completion the file is checked against the
 * expected MD5. initResultView records the outcome in isSuccessDownload, and that flag decides
 * whether the single button restarts the download or pushes GatewayNextStepFragment with the
 * version entity.
 */
package cn.lanberen.living.fragment.gateway;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.NumberUtils;
import cn.lanberen.lib.utils.PermissionUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.GatewayVersionEntity;
import cn.lanberen.living.utils.MD5Util;
import cn.lanberen.living.widget.PercentProgress;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description:
 * <p>
 * 手动下载状态
 */
public class GatewayDownloadFragment extends BaseFragment {

    private static final String TAG = GatewayDownloadFragment.class.getSimpleName();
    private static final String DEVICE_NUM = "deviceNum";
    private static final String FILE_NAME = "file_name";
    private static final String VERSION_ENTITY = "versionEntity";
    private String deviceNum;

    private BaseDownloadTask baseDownloadTask;
    private String fileName;
    /**
     * Becomes true only through initResultView(true), which is reached only after the MD5 check
     * passes; every failure path resets it to false.
     */
    private boolean isSuccessDownload = false;
    private TextView mTvHint;
    private Button mBtnStartUpdate;
    private LoadView mLoadView;
    private PercentProgress mPercentProgress;
    private TextView mTvPackageSize;
    private TextView mTvVersion;
    private TextView mTvUpdate;
    private TextView mTvContent;
    private LinearLayout mLlyDownload;
    private GatewayVersionEntity versionEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other steps, initData runs before initView here and starts the network
        // request, so the request callback must not arrive before initView has found the views it
        // writes to.
        View view = inflater.inflate(R.layout.fragment_gataway_download, container, false);
        initAppBarLayout(view);
        initData();
        initView(view);
        setEvent();
        return view;
    }

    private void initView(View view) {

        mLoadView = (LoadView) view.findViewById(R.id.load_view);
        mBtnStartUpdate = (Button) view.findViewById(R.id.btn_start_update);
        mPercentProgress = (PercentProgress) view.findViewById(R.id.tv_percent_progress);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mTvPackageSize = (TextView) view.findViewById(R.id.tv_package_size);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        mTvUpdate = (TextView) view.findViewById(R.id.tv_update_date);
        mTvContent = (TextView) view.findViewById(R.id.tv_update_content);
        mLlyDownload = (LinearLayout) view.findViewById(R.id.lly_download);
        // Resets the bar before any download begins, so a retry starts from zero rather than from
        // the last value.
        mPercentProgress.setProgress(0);
        mPercentProgress.initText();
    }

    private void initData() {
        if (mBaseActivity.getIntent() != null)
            deviceNum = mBaseActivity.getIntent().getStringExtra(DEVICE_NUM);
        // Returning here means no version info is requested, so versionEntity stays null and the
        // retry branch of the button does nothing.
        if (TextUtils.isEmpty(deviceNum) || deviceNum == null) {
            ToastUtils.show(getContext(), "网关序列号为空");
            return;
        }
        setTitle("手动升级固件");
        getGateWayUpInfo();
    }


    private void setEvent() {
        mBtnStartUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a verified download the button moves on to the next step. Otherwise it
                // restarts the download, but only once the version information has loaded.
                if (isSuccessDownload) {
                    GatewayNextStepFragment fragment = new GatewayNextStepFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("gatewayVersion", versionEntity);
                    fragment.setArguments(bundle);
                    mBaseActivity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.fly_container, fragment)
                            .addToBackStack("GatewayNextStepFragment")
                            .commitAllowingStateLoss();
                } else {
                    // Guards against a click before version info has loaded. It hides the button
                    // and shows a zeroed progress bar, and the listener callbacks bring the button
                    // back.
                    if (versionEntity != null) {
                        mTvHint.setText("正在下载固件包");
                        mBtnStartUpdate.setVisibility(View.GONE);
                        mPercentProgress.setVisibility(View.VISIBLE);
                        mPercentProgress.setProgress(0);
                        startDownload(versionEntity.getVerName(), versionEntity.getUri(), versionEntity.getMd5());
                    }
                }
            }
        });
        //防止点击底部透过
        mLlyDownload.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 获取网关升级信息
     */
    private void getGateWayUpInfo() {
        if (deviceNum == null || TextUtils.isEmpty(deviceNum)) {
            ToastUtils.show(getContext(), "网关序列号为空");
            return;
        }
        GatewayController gatewayController = new GatewayController();
        gatewayController.getGatewayUpgradeMsg(deviceNum, new FunctionCallback<AVBaseInfo<GatewayVersionEntity>>() {
            @Override
            public void done(AVBaseInfo<GatewayVersionEntity> aVBaseInfo, AVException e) {
                // The loading view is completed before the result is examined; the two failure
                // branches then call it again with a different state and content.
                mLoadView.loadComplete(1, "");
                if (aVBaseInfo != null && aVBaseInfo.isSuccess()) {
                    versionEntity = aVBaseInfo.getResult();
                    // The size is divided by 1024 twice and rounded to one decimal; for example
                    // 3670016 becomes 3.5, shown as "3.5M".
                    mTvPackageSize.setText(NumberUtils.formatDouble(versionEntity.getSize() / 1024.0 / 1024.0, 1) + "M");
                    mTvVersion.setText(versionEntity.getVerName());
                    mTvUpdate.setText(versionEntity.getUpdatedAt());
                    mTvContent.setText(versionEntity.getDesc());
                    // The download starts without a click; the button is needed only to retry or
                    // to move on.
                    postDelayDownLoad(versionEntity);
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    // Network failures show a NetworkErrorView inside the loading view. Any other
                    // failure shows the message that LeanCloudUtils builds from the response and
                    // exception.
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String message = LeanCloudUtils.showToast(getContext(), aVBaseInfo, e);
                    mLoadView.loadComplete(2, message);
                }
            }
        });
    }

    /**
     * 延迟开始下载
     */
    private void postDelayDownLoad(final GatewayVersionEntity versionEntity) {
        // Posts the start 500 ms later. It uses the entity passed in, which shadows the field of
        // the same name.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDownload(versionEntity.getVerName(), versionEntity.getUri(), versionEntity.getMd5());
            }
        }, 500);
    }

    /**
     * 下载方法
     */
    private void startDownload(final String version, final String downloadUrl, final String Md5) {
        // Without write permission nothing is downloaded and the failed result view is shown, so
        // the button is available to retry.
        if (!PermissionUtils.checkPermissionExist(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.show(getContext(), "请在应用设置中开启读写存储的权限");
            initResultView(false);
            return;
        }
        // An empty directory path is treated like a missing permission: a toast appears and the
        // retry view is shown.
        String path = FileUtils.getDirectory("upgateway");
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(getContext(), "无可用sd卡");
            initResultView(false);
            return;
        }

        // The pattern gives twelve digits, so a name is those digits, "_", the version and ".bin".
        // Two downloads in the same minute get the same name, which is why an existing file is
        // deleted first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = new Date();
        String downloadTime = sdf.format(date);

        fileName = downloadTime + "_" + version + ".bin";
        // The chosen file name is also stored in the activity's intent extras under FILE_NAME.
        mBaseActivity.getIntent().putExtra(FILE_NAME, fileName);
        path = path + "/" + fileName;
        //如果文件存在，则删除
        FileUtils.deleteFiles(path);

        baseDownloadTask = null;
        // A new task and listener are built for every attempt. Progress callbacks are capped at
        // 300 for the whole download, with a 400 ms minimum interval for speed updates.
        baseDownloadTask = FileDownloader.getImpl().create(downloadUrl)
                .setPath(path)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new DownloadUpgradeListener(path, Md5));

        baseDownloadTask.start();
    }

    /**
     * Both outcomes show the button and hide the progress bar; only the hint text, the button
     * label and isSuccessDownload differ.
     */
    private void initResultView(boolean isSuccess) {
        this.isSuccessDownload = isSuccess;
        if (isSuccess) {
            mTvHint.setText("固件下载完成，\n请点击“下一步”");
            mBtnStartUpdate.setVisibility(View.VISIBLE);
            mPercentProgress.setVisibility(View.GONE);
            mBtnStartUpdate.setText("下一步");
        } else {
            mTvHint.setText(Html.fromHtml(getString(R.string.downloa_gateway_fail)));
            mBtnStartUpdate.setVisibility(View.VISIBLE);
            mPercentProgress.setVisibility(View.GONE);
            mBtnStartUpdate.setText("重试");
        }
    }

    /**
     * Bound to one attempt: it holds that attempt's target path and expected MD5, which
     * completed() uses for verification.
     */
    class DownloadUpgradeListener extends FileDownloadSampleListener {
        private String MD5;
        /**
         * 文件下载完成后，需要MD5校验
         */
        private String filePath;
        private long mPreTimeMillis = System.currentTimeMillis();
        private Handler mHandler = new Handler() {
        };

        public DownloadUpgradeListener(String filePath, String md5) {
            super();
            this.MD5 = md5;
            this.filePath = filePath;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d(TAG, "progress " + soFarBytes + ", " + totalBytes);
            double millis = System.currentTimeMillis() - mPreTimeMillis;
            LogUtils.d(TAG, "millis " + millis);
            // Skipping a zero total avoids division by zero. The 100L makes the product long, so
            // 30,000,000 bytes times 100 does not overflow int; 1,500,000 of 6,000,000 gives 25.
            if (totalBytes > 0) {
                mPercentProgress.setProgress((int) (soFarBytes * 100L / totalBytes));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.d(TAG, "error" + e, e);
            ToastUtils.show(getContext(), "下载失败");
            initResultView(false);
            // When the error text contains "412", the task record and its target file are cleared,
            // so the next attempt does not continue from that state.
            if (e.toString().contains("412")) {
                FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d(TAG, "paused");
            // A pause is handled the same way as a failure, so the button turns back into retry.
            initResultView(false);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.d(TAG, "completed");
            mPercentProgress.setProgress(100);
            ToastUtils.show(getContext(), "正在校验文件...");
            // The downloaded file at filePath is checked against the expected MD5. On a mismatch
            // the retry view is shown and both the task record and the file are cleared.
            if (MD5Util.verifyInstallPackage(filePath, MD5)) {
                initResultView(true);
            } else {
                ToastUtils.show(getContext(), "文件校验失败");
                initResultView(false);
                FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Adds nothing to the superclass behaviour.
            super.warn(task);
        }
    }
}
