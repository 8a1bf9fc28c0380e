/*
 * Shows one help document fetched by id and lets the user rate it, send feedback or open a support
 * chat. onCreate binds the layout, configures the WebView and adapter, then getData asks
 * ServiceCenterController for the document. The reply decides whether the content appears as a web
 * page or as bound fields, and fills the related-documents list. Tapping a related document swaps
 * mHelpProblemId and calls getData again, so the same screen reloads with the new document, and
 * the rating buttons send whichever id is current through updateNum.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.adapter.HelpProblemAdapter;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.ServiceCenterController;
import cn.lanberen.usercenter.databinding.ActivityHelpProblemDetailBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.ArrayList;

public class HelpProblemDetailActivity extends BaseActivity implements View.OnClickListener {
    private ActivityHelpProblemDetailBinding mBinding;
    private HelpProblemAdapter mAdapter;
    /**
     * Id of the document currently shown: first read from the "id" extra, then overwritten by
     * related-item taps, and used by both getData and updateNum.
     */
    private String mHelpProblemId;
    private ServiceCenterController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_help_problem_detail);
        initAppBarLayout();
        initView();
        setEvent();
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.wvProblemPage.reload();
    }

    private void initView() {
        setTitle("问题详情");
        // Read here because onCreate calls initView ahead of getData, so the first request already
        // has an id.
        mHelpProblemId = getIntent().getStringExtra("id");
        mAdapter = new HelpProblemAdapter(getContext(), new ArrayList<ServiceCenterEntity
                .Document>());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(mAdapter);
        ViewUtils.setOnClickListener(this, mBinding.llFeedback, mBinding.llConsultation, mBinding
                .llUseful, mBinding.llUseless);
        mController = new ServiceCenterController();
        // JavaScript, wide viewport and overview mode let document pages lay out at their own
        // width; LOAD_NO_CACHE makes each load go to the network rather than the WebView cache.
        WebSettings settings = mBinding.wvProblemPage.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF8");
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void setEvent() {
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                LogUtils.d("HelpProblemDetailActivity", "position :" + position);
                // Replacing the id and calling getData reloads this activity in place instead of
                // starting a new one, so back navigation does not step through earlier documents.
                mHelpProblemId = ((ServiceCenterEntity.Document) mAdapter.getItem(position))
                        .getId();
                getData();
            }
        });
        mBinding.wvProblemPage.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps every navigated page
            // inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void getData() {
        // The loading view stays in its loading state until the callback passes 1 on success or 2
        // on failure.
        mBinding.loadView.startLoading();
        mController.getDocumentDetail(mHelpProblemId, new FunctionCallback<AVBaseInfo<ServiceCenterEntity>>() {
            @Override
            public void done(AVBaseInfo<ServiceCenterEntity> avBaseInfo, AVException e) {
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    mBinding.loadView.loadComplete(1, "");
                    mBinding.setEntity(avBaseInfo.getResult());
                    // Exactly one of the WebView and the bound content layout is visible: an empty
                    // or null url shows the fields from the binding, otherwise the url is loaded.
                    if (TextUtils.isEmpty(avBaseInfo.getResult().getUrl())) {
                        mBinding.wvProblemPage.setVisibility(View.GONE);
                        mBinding.llProblemContent.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.wvProblemPage.setVisibility(View.VISIBLE);
                        mBinding.llProblemContent.setVisibility(View.GONE);
                        mBinding.wvProblemPage.loadUrl(avBaseInfo.getResult().getUrl());
                    }
                    if (avBaseInfo.getResult().getDocumentList() != null && avBaseInfo.getResult().getDocumentList().size() > 0) {
                        mBinding.tvRelevantProblem.setVisibility(View.VISIBLE);
                        mAdapter.replaceAll(avBaseInfo.getResult().getDocumentList());
                    } else {
                        mBinding.tvRelevantProblem.setVisibility(View.GONE);
                        // An empty list is still passed to replaceAll so related items from the
                        // previously shown document do not remain after switching.
                        mAdapter.replaceAll(new ArrayList<ServiceCenterEntity.Document>());
                    }
                } else {
                    // Network failures get an error view that can retry; other failures show a
                    // message built from the reply and the exception.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                    } else {
                        mBinding.loadView.loadComplete(2, LeanCloudUtils.getErrorMessage(getContext(), avBaseInfo, e));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_useful) {
            updateNum(ServiceCenterController.TYPE_UPDATE_USEFUL_NUM);
        } else if (v.getId() == R.id.ll_useless) {
            updateNum(ServiceCenterController.TYPE_UPDATE_USELESS_NUM);
        } else if (v.getId() == R.id.ll_feedback) {
            FeedbackAgent agent = new FeedbackAgent(this);
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The contact on the default feedback thread is set from the current user's phone
            // number, which requires a signed-in AVUser.
            FeedbackThread thread = agent.getDefaultThread();
            AVUser user = AVUser.getCurrentUser();
            thread.setContact(user.getMobilePhoneNumber());
        } else if (v.getId() == R.id.ll_consultation) {
            // The chat is opened through SobotApi with the current user's phone number and with
            // setArtificialIntelligence turned off; this also requires a signed-in AVUser.
            Information info = new Information();
            info.setAppkey("YOUR_SOBOT_APP_KEY");
            info.setTel(AVUser.getCurrentUser().getMobilePhoneNumber());
            info.setArtificialIntelligence(false);
            SobotApi.startSobotChat(this, info);
        }
    }

    /**
     * Reports a useful or useless vote for the current document; type is one of
     * ServiceCenterController's two update constants. A progress dialog covers the request and is
     * dismissed first in the callback, whatever the result.
     */
    public void updateNum(final int type) {
        showDialog();
        mController.setDocumentCount(mHelpProblemId, type, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    // Only the icon of the button matching the sent type changes, marking which
                    // vote was recorded.
                    if (type == ServiceCenterController.TYPE_UPDATE_USEFUL_NUM) {
                        mBinding.ivUseful.setImageResource(R.drawable.icon_useful);
                    } else if (type == ServiceCenterController.TYPE_UPDATE_USELESS_NUM) {
                        mBinding.ivUseless.setImageResource(R.drawable.icon_useless);
                    }
                    showToast("谢谢您的反馈");
                } else {
                    LeanCloudUtils.showToast(getContext(), e);
                }
            }
        });
    }
}
