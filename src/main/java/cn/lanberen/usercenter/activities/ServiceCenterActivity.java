/*
 * Lists the help groups fetched through ServiceCenterController in a RecyclerView and routes taps:
 * a document opens the detail screen, a group opens its list screen, and the three entry rows open
 * chat, feedback and the dialler. onCreate binds the layout, sets up the adapter and listeners,
 * then calls getData with a new PageEntity. getData calls itself again for each full page that
 * comes back, and the load view shows the result, a network error view or a message.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.adapter.ServiceCenterAdapter;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.ServiceCenterController;
import cn.lanberen.usercenter.databinding.ActivityServiceCenterBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * The help centre's front screen: this app's help groups, each with its first document titles,
 * and entries to chat, feedback and the phone.
 */
public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = ServiceCenterActivity.class.getSimpleName();
    private ActivityServiceCenterBinding mBinding;
    private ServiceCenterAdapter mAdapter;
    /**
     * The page whose result was last applied; it is set only on success, so a failed request
     * leaves it unchanged.
     */
    private PageEntity mPageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_service_center);
        initAppBarLayout();
        initView();
        setEvent();
        getData(new PageEntity());
    }

    private void initView() {
        mAdapter = new ServiceCenterAdapter(getContext(), new ArrayList<ServiceCenterEntity>());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(mAdapter);
        // Registers this activity as the click listener for the three entry rows that onClick
        // handles.
        ViewUtils.setOnClickListener(this, mBinding.llConsultation, mBinding.llFeedback, mBinding.llPhoneCall);
    }

    private void setEvent() {
        mAdapter.setOnItemClickListener(new ServiceCenterAdapter.OnItemClickListener() {
            @Override
            public void onOpenDetailClick(String id) {
                Intent intent = new Intent(ServiceCenterActivity.this, HelpProblemDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @Override
            public void onOpenListClick(ViewHolder holder, int position) {
                // The adapter's row at this position is the group whose title and id are passed to
                // the list screen.
                ServiceCenterEntity group = mAdapter.getItem(position);
                Intent intent = new Intent(ServiceCenterActivity.this, HelpProblemListActivity.class);
                intent.putExtra("title", group.getTitle());
                intent.putExtra("id", group.getId());
                startActivity(intent);
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                LogUtils.d(TAG, "position : " + position);
            }
        });
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(new PageEntity());
            }
        });
    }

    /**
     * pageEntity is final so the callback can keep it. The same object becomes mPageInfo, is
     * incremented and is passed to the next request; it is not copied.
     */
    private void getData(final PageEntity pageEntity) {
        ServiceCenterController controller = new ServiceCenterController();
        controller.getHelpModuleGroup(getContext(), pageEntity, new FunctionCallback<AVBaseInfo<List<ServiceCenterEntity>>>() {
            @Override
            public void done(AVBaseInfo<List<ServiceCenterEntity>> listAVBaseInfo, AVException e) {
                if (listAVBaseInfo != null && listAVBaseInfo.isSuccess()) {
                    mBinding.loadView.loadComplete(1, "");
                    mPageInfo = pageEntity;
                    // The first page replaces the rows so that a reload does not stack duplicates;
                    // later pages are appended.
                    if (mPageInfo.isFirstPage()) {
                        mAdapter.replaceAll(listAVBaseInfo.getResult());
                    } else {
                        mAdapter.addAll(listAVBaseInfo.getResult());
                    }
                    // Advanced after the result is applied, so the chained request below asks for
                    // the following page.
                    mPageInfo.increment();
                    // The screen has no pull-up: a full page asks for the next one at once.
                    if (listAVBaseInfo.getResult() != null && mPageInfo.getSize() <= listAVBaseInfo.getResult().size()) {
                        // E.g. with a page size of 10, a reply of 10 groups triggers another
                        // request, while a reply of 7 ends the chain.
                        getData(mPageInfo);
                    }
                } else {
                    // A network failure puts a NetworkErrorView in the load view. Any other
                    // failure, including a null or unsuccessful reply, shows a message that
                    // LeanCloudUtils builds from the reply and the exception.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                    } else {
                        mBinding.loadView.loadComplete(2, LeanCloudUtils.getErrorMessage(getContext(), listAVBaseInfo, e));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base activity's own click handling still applies.
        super.onClick(v);
        if (v.getId() == R.id.ll_feedback) {
            // The contact is set on the thread after startActivity. This works because the new
            // screen's onResume runs later on the main thread and copies the thread's contact into
            // its empty field.
            FeedbackAgent agent = new FeedbackAgent(this);
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            FeedbackThread thread = agent.getDefaultThread();
            AVUser user = AVUser.getCurrentUser();
            thread.setContact(user.getMobilePhoneNumber());
        } else if (v.getId() == R.id.ll_consultation) {
            Information info = new Information();
            info.setAppkey("YOUR_SOBOT_APP_KEY");
            info.setTel(AVUser.getCurrentUser().getMobilePhoneNumber());
            info.setArtificialIntelligence(false);
            SobotApi.startSobotChat(this, info);
        } else if (v.getId() == R.id.ll_phone_call) {
            // ACTION_DIAL with no number opens an empty dialler and needs no call permission.
            startActivity(new Intent(Intent.ACTION_DIAL));
        }
    }
}
