/*
 * Exercises the help-centre screens end to end under Robolectric: the problem list, the problem
 * detail and the service centre. setUp resets the shared LeanCloudBackend, logs out, resets the
 * chat API, registers one user and logs in, then idles so the login has finished before any screen
 * opens. Helpers build each activity from an intent and idle, lay out a RecyclerView at a fixed
 * size so its rows exist as child views, and read row text or icon resources. Later screens are
 * built from the intent the previous screen actually started, so a test follows the same path a
 * person would.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sobot.chat.SobotApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.HelpCentreFunctions;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {

    /**
     * This number is registered and logged in, and later tests expect it as the contact passed to
     * feedback and chat.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        // Logging out before logging in keeps a current user from an earlier test out of this one.
        AVUser.logOut();
        SobotApi.reset();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        // The login runs in the background and the callback is empty; the tests only need AVUser
        // to hold the current user, which the idle() below lets complete.
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    /**
     * Runs every task queued on the main looper; each helper calls this after an action so results
     * of posted callbacks are visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Builds the list screen from the two extras it reads, "title" and "id".
     */
    private static HelpProblemListActivity openList(String title, String id) {
        return openList(new Intent(RuntimeEnvironment.getApplication(), HelpProblemListActivity.class)
                .putExtra("title", title).putExtra("id", id));
    }

    private static HelpProblemListActivity openList(Intent intent) {
        HelpProblemListActivity activity = Robolectric.buildActivity(HelpProblemListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static HelpProblemDetailActivity openDetail(Intent intent) {
        HelpProblemDetailActivity activity = Robolectric.buildActivity(HelpProblemDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static HelpProblemDetailActivity openDetail(String id) {
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), HelpProblemDetailActivity.class).putExtra("id", id));
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. The 480 by 4000 pixel
     * frame is tall enough for every row these tests expect, so getChildCount counts the rows
     * shown.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView;
    }

    /**
     * Takes the row's first child as its TextView, so this depends on the row layout placing its
     * title first.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(0)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, so icons compare as R.drawable
     * constants rather than as bitmaps.
     */
    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * What the refresh layout calls when a person's pull ends in the given direction.
     */
    private static void pull(Activity activity, SwipyRefreshLayoutDirection direction) throws Exception {
        // The layout keeps its listener in the private field mListener; reflection reads it so
        // onRefresh can be called directly with the chosen direction, with no touch gesture
        // needed.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_layout))).onRefresh(direction);
        idle();
    }

    /**
     * Follows a gateway list row into its detail screen, then votes the problem useful.
     */
    @Test
    public void listToDetailThenUsefulVoteIsCounted() {
        HelpProblemListActivity listScreen = openList("网关", "help-gateway");
        assertEquals("网关", ((TextView) listScreen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = list(listScreen);
        // The gateway category holds three problems in the backend data, so three rows are laid
        // out.
        assertEquals(3, rows.getChildCount());
        assertEquals("如何添加网关？", rowText(rows, 0));

        click(rows.getChildAt(0));
        // The detail screen is built from the intent the list row started, so the extras the row
        // passes are what gets tested.
        HelpProblemDetailActivity detail = openDetail(shadowOf(listScreen).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_problem_content).getVisibility());
        assertTrue(((TextView) ((ViewGroup) detail.findViewById(R.id.ll_problem_content)).getChildAt(1)).getText().toString().contains("网关通电后指示灯快闪"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_relevant_problem).getVisibility());
        assertEquals(2, list(detail).getChildCount());

        click(detail.findViewById(R.id.ll_useful));
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_useful, iconOf(detail, R.id.iv_useful));
        // Reads the stored counters back from HelpCentreFunctions, so the vote is checked at the
        // backend and not only by the icon.
        assertEquals(16, HelpCentreFunctions.get().getDocument("doc-gw-01").useful);
        assertEquals(3, HelpCentreFunctions.get().getDocument("doc-gw-01").useless);
    }

    @Test
    public void relatedUrlDocumentOpensItsWebPage() {
        HelpProblemDetailActivity detail = openDetail("doc-gw-01");
        RecyclerView related = list(detail);
        // Row 1 of the related list is a document that carries a web address instead of text
        // content.
        assertEquals("网关恢复出厂设置图文教程", rowText(related, 1));

        click(related.getChildAt(1));
        View page = detail.findViewById(R.id.wv_problem_page);
        // Opening a related document of that kind swaps the text block for the WebView: the page
        // becomes visible, the content becomes GONE, and the last loaded URL is the document's.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_problem_content).getVisibility());
        assertEquals("https://help.example.com/gateway/reset.html", shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
    }

    @Test
    public void feedbackAndConsultationCarryTheUsersPhone() {
        HelpProblemDetailActivity detail = openDetail("doc-faq-01");

        // The feedback button opens FeedbackActivity and leaves the logged-in user's phone as the
        // contact on the default feedback thread.
        click(detail.findViewById(R.id.ll_feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, new FeedbackAgent(detail).getDefaultThread().getContact());

        // Consultation records exactly one chat in SobotApi, carrying the same phone as its tel.
        click(detail.findViewById(R.id.ll_consultation));
        assertEquals(1, SobotApi.getChats().size());
        assertEquals(PHONE, SobotApi.getChats().get(0).getTel());
    }

    @Test
    public void listPagesUpwardAndRefreshStartsOver() throws Exception {
        HelpProblemListActivity screen = openList("常见问题", "help-faq");
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) screen.findViewById(R.id.refresh_layout);
        // The first page shows ten rows, and the BOTH direction lets a person pull from either
        // end.
        assertEquals(10, list(screen).getChildCount());
        assertEquals(SwipyRefreshLayoutDirection.BOTH, refresh.getDirection());

        // A bottom pull loads the next page, here two more rows for 12 in all. The direction then
        // narrows to TOP, leaving only a pull from the top.
        pull(screen, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(12, list(screen).getChildCount());
        assertEquals("如何注销账号？", rowText(list(screen), 11));
        assertEquals(SwipyRefreshLayoutDirection.TOP, refresh.getDirection());

        // A top pull reloads from the first page: back to ten rows starting from the first
        // problem, with both directions allowed again.
        pull(screen, SwipyRefreshLayoutDirection.TOP);
        assertEquals(10, list(screen).getChildCount());
        assertEquals("如何注册账号？", rowText(list(screen), 0));
        assertEquals(SwipyRefreshLayoutDirection.BOTH, refresh.getDirection());
    }

    @Test
    public void failedLoadsShowTheirErrorAndRetry() {
        // With the backend unreachable, the list's load ends in the network error view.
        LeanCloudBackend.get().setReachable(false);
        HelpProblemListActivity screen = openList("网关", "help-gateway");
        LoadView loadView = (LoadView) screen.findViewById(R.id.load_view);
        // The same status 2 appears for the missing document below, which shows a text message
        // instead of the network view.
        assertEquals(2, loadView.getLoadStatus());
        assertTrue(loadView.getChildAt(0) instanceof NetworkErrorView);

        LeanCloudBackend.get().setReachable(true);
        // Retrying once the backend is reachable again reloads the list: the LoadView hides and
        // all three rows appear.
        click(loadView.findViewById(R.id.btn_network_retry));
        assertEquals(View.GONE, loadView.getVisibility());
        assertEquals(3, list(screen).getChildCount());

        // An id the backend has no document for gives the object_not_found text as the LoadView's
        // first child.
        HelpProblemDetailActivity detail = openDetail("doc-missing");
        LoadView detailLoad = (LoadView) detail.findViewById(R.id.load_view);
        assertEquals(2, detailLoad.getLoadStatus());
        assertEquals(detail.getString(R.string.object_not_found), ((TextView) detailLoad.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEarlierVoteIsShownAndASecondIsRefused() {
        // The first vote is cast from one screen; a new screen for the same document is opened
        // afterwards.
        click(openDetail("doc-faq-02").findViewById(R.id.ll_useful));

        HelpProblemDetailActivity again = openDetail("doc-faq-02");
        // The earlier useful vote is shown when the screen opens again, so the useful icon appears
        // checked.
        assertEquals(R.drawable.icon_useful, iconOf(again, R.id.iv_useful));
        // A second vote of the other kind is refused with a toast; the useless icon stays
        // unchecked and the stored useless count reads 1.
        click(again.findViewById(R.id.ll_useless));
        assertEquals("您已经评价过该问题", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_useless_unchecked, iconOf(again, R.id.iv_useless));
        assertEquals(1, HelpCentreFunctions.get().getDocument("doc-faq-02").useless);
    }

    @Test
    public void serviceCentreLoadsOnRetryAndOpensWhatItShows() {
        LeanCloudBackend.get().setReachable(false);
        // The service centre starts with the backend down and shows the network error view until
        // retry.
        ServiceCenterActivity screen = Robolectric.buildActivity(ServiceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)).setup().get();
        idle();
        LoadView loadView = (LoadView) screen.findViewById(R.id.load_view);
        assertTrue(loadView.getChildAt(0) instanceof NetworkErrorView);
        LeanCloudBackend.get().setReachable(true);
        click(loadView.findViewById(R.id.btn_network_retry));
        assertEquals(View.GONE, loadView.getVisibility());

        RecyclerView groups = list(screen);
        // Three group rows are shown; row 1 is the gateway group, whose first problem and "more"
        // link are checked.
        assertEquals(3, groups.getChildCount());
        View gateway = groups.getChildAt(1);
        assertEquals("如何添加网关？", ((TextView) gateway.findViewById(R.id.tv_problem1)).getText().toString());
        assertEquals("网关>", ((TextView) ((ViewGroup) gateway.findViewById(R.id.ll_more_problem)).getChildAt(0)).getText().toString());

        // The first problem and the "more" link each start a screen; building those screens from
        // the started intents checks that the extras carry the document, title and id.
        click(gateway.findViewById(R.id.tv_problem1));
        HelpProblemDetailActivity detail = openDetail(shadowOf(screen).getNextStartedActivity());
        assertEquals("如何添加网关？", ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_problem_content)).getChildAt(0)).getText().toString());
        click(gateway.findViewById(R.id.ll_more_problem));
        HelpProblemListActivity more = openList(shadowOf(screen).getNextStartedActivity());
        assertEquals("网关", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("网关恢复出厂设置图文教程", rowText(list(more), 2));
        // The bottom bar: feedback opens FeedbackActivity, consultation opens a chat with the
        // user's phone, and phone call starts an ACTION_DIAL intent.
        click(screen.findViewById(R.id.ll_feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen.findViewById(R.id.ll_consultation));
        assertEquals(PHONE, SobotApi.getChats().get(0).getTel());
        click(screen.findViewById(R.id.ll_phone_call));
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
