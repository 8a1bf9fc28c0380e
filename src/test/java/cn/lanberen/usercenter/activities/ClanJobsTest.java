/*
 * Robolectric tests of the clan screens: the business centre, binding an inviter's LPP code, the
 * paged list of a user's members and the member and personal information pages. setUp adds two
 * users with nicknames; tests log one in through AVUser, open screens and check what they show
 * against codes from ClanFunctions.lppCode. Screens started for a result are driven by hand: the
 * test opens the recorded intent and feeds the result back with receiveResult. pull calls the
 * refresh layout's listener directly to page or refresh the member list.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.usercenter.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.ClanFunctions;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class ClanJobsTest {

    private static final String PHONE_A = "13800138000";
    private static final String PHONE_B = "13900139000";
    /**
     * Set in setUp for every test, with nicknames stored in the user's fields.
     */
    private LeanCloudBackend.User first;
    private LeanCloudBackend.User second;

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        first = LeanCloudBackend.get().addUser(PHONE_A, "secret1");
        first.fields.put("nickName", "老王");
        second = LeanCloudBackend.get().addUser(PHONE_B, "secret2");
        second.fields.put("nickName", "小明");
    }

    private static void login(LeanCloudBackend.User user) {
        // The callback does nothing; idle afterwards lets the background login finish and set the
        // current user before the test goes on.
        AVUser.loginByMobilePhoneNumberInBackground(user.mobilePhoneNumber, user.password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets the screen's backend queries deliver their results before the
        // test reads the views.
        idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String code(LeanCloudBackend.User user) {
        // The user's LPP code as ClanFunctions derives it, the same value the screens show and
        // bind.
        return ClanFunctions.lppCode(user);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // An exact 480 by 4000 size gives every loaded row room, so getChildCount equals the
        // number of rows shown; 12 rows fit.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView;
    }

    /**
     * What the refresh layout calls when a person's pull ends in the given direction.
     */
    private static void pull(Activity activity, SwipyRefreshLayoutDirection direction) throws Exception {
        // mListener is a private field of SwipyRefreshLayout, read by reflection so the test can
        // call onRefresh with a direction without faking a drag.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_layout))).onRefresh(direction);
        idle();
    }

    private static void typeInvite(InputInviteActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_invite)).setText(code);
        // Sets the code, then taps confirm and idles so the bind result and its toast arrive.
        click(activity.findViewById(R.id.tv_confirm));
    }

    @Test
    public void centreShowsTheUsersCodeMembersAndInvitePage() {
        login(first);
        BusinessCenterActivity centre = open(BusinessCenterActivity.class);
        // The load view is hidden once the centre's data has loaded.
        assertEquals(View.GONE, centre.findViewById(R.id.load_view).getVisibility());
        assertEquals("老王", text(centre, R.id.tv_nick_name));
        assertEquals("LPP 号 ：" + code(first), text(centre, R.id.tv_gts_no));
        assertEquals("0", text(centre, R.id.tv_count));
        // The custom user's gtsNo holds the same code the centre shows.
        assertEquals(code(first), AVCustomUser.getCustomUser().getGtsNo());

        click(centre.findViewById(R.id.tv_invite));
        Intent invite = shadowOf(centre).getNextStartedActivity();
        assertEquals(InviteClanActivity.class.getName(), invite.getComponent().getClassName());
        // The invite page gets SHARE_URL followed by the user's code.
        assertEquals(ClanFunctions.SHARE_URL + code(first), invite.getStringExtra("invite_url"));
        click(centre.findViewById(R.id.rly_clan_count));
        assertEquals(MyClanActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondUserBindsTheFirstsCodeAndJoinsTheFirstsClan() {
        login(second);
        BusinessCenterActivity centre = open(BusinessCenterActivity.class);
        click(centre.findViewById(R.id.rly_information));
        // The information page is started for a result, so the test opens it from the recorded
        // intent.
        ShadowActivity.IntentForResult toInformation = shadowOf(centre).getNextStartedActivityForResult();
        PersonInformationActivity information = open(PersonInformationActivity.class, toInformation.intent);
        assertEquals(code(second), text(information, R.id.tv_gts_no));

        click(information.findViewById(R.id.tv_invite));
        ShadowActivity.IntentForResult toInput = shadowOf(information).getNextStartedActivityForResult();
        InputInviteActivity input = open(InputInviteActivity.class, toInput.intent);
        typeInvite(input, code(first));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        // A successful bind finishes the input screen with RESULT_OK and the bound code in
        // invite_lpp_code.
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        Intent bound = shadowOf(input).getResultIntent();
        assertEquals(code(first), bound.getStringExtra("invite_lpp_code"));

        // Delivers that result to the information page, which then shows the inviter's code, hides
        // the arrow and sets RESULT_OK itself.
        shadowOf(information).receiveResult(toInput.intent, Activity.RESULT_OK, bound);
        assertEquals(code(first), text(information, R.id.tv_invite));
        assertEquals(View.GONE, information.findViewById(R.id.iv_arrow1).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(information).getResultCode());

        AVUser.logOut();
        login(first);
        BusinessCenterActivity firstCentre = open(BusinessCenterActivity.class);
        // After the bind, the first user's centre counts one member.
        assertEquals("1", text(firstCentre, R.id.tv_count));
        MyClanActivity clan = open(MyClanActivity.class);
        RecyclerView rows = list(clan);
        assertEquals(1, rows.getChildCount());
        assertEquals("小明", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nick_name)).getText().toString());
        // The member's phone is masked, keeping the first 3 and last 4 digits: 13900139000 becomes
        // 139****9000.
        assertEquals("139****9000", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_lpp_code)).getText().toString());

        click(rows.getChildAt(0));
        ClanInformationActivity member = open(ClanInformationActivity.class, shadowOf(clan).getNextStartedActivity());
        assertEquals("小明", text(member, R.id.tv_nick_name));
        assertEquals(code(second), text(member, R.id.tv_gts_no));
        // The bind time is shown as yyyy.MM.dd and must be today's date.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(member, R.id.tv_bind_time));
        // The invite entrance shows the app's package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), text(member, R.id.tv_invite_entrance));
    }

    @Test
    public void clanListPagesDownwardAndRefreshStartsOver() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Numbers 13700000000 to 13700000011, each bound to the first user's code in order 0
            // to 11.
            LeanCloudBackend.User member = LeanCloudBackend.get().addUser(String.format("137000000%02d", i), "pw");
            member.fields.put("nickName", "蜜蜂" + i);
            ClanFunctions.of(LeanCloudBackend.get()).bind(member, code(first), "cn.lanberen.living");
        }
        login(first);
        MyClanActivity clan = open(MyClanActivity.class);
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) clan.findViewById(R.id.refresh_layout);
        // The first page shows 10 of the 12 members, and both pull directions are enabled.
        assertEquals(10, list(clan).getChildCount());
        assertEquals(SwipyRefreshLayoutDirection.BOTH, refresh.getDirection());

        pull(clan, SwipyRefreshLayoutDirection.BOTTOM);
        // A bottom pull loads the remaining 2, making 12. The last row is member 0, so the list
        // runs from the newest bind to the oldest.
        assertEquals(12, list(clan).getChildCount());
        assertEquals("蜜蜂0", ((TextView) list(clan).getChildAt(11).findViewById(R.id.tv_nick_name)).getText().toString());
        // With everything loaded, only the top pull stays enabled.
        assertEquals(SwipyRefreshLayoutDirection.TOP, refresh.getDirection());

        pull(clan, SwipyRefreshLayoutDirection.TOP);
        // A top pull starts over with the first 10 rows, led by member 11, the last one bound.
        assertEquals(10, list(clan).getChildCount());
        assertEquals("蜜蜂11", ((TextView) list(clan).getChildAt(0).findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void emptyClanInvitesWithTheCentresInvitePage() {
        login(first);
        MyClanActivity clan = open(MyClanActivity.class);
        LoadView loadView = (LoadView) clan.findViewById(R.id.load_view);
        // With no members, the load view reports status 2 and shows the invite hint.
        assertEquals(2, loadView.getLoadStatus());
        assertEquals("您还没有小蜜蜂哟，快邀请好友成为你的小蜜蜂吧！", text(clan, R.id.tv_hint));

        Button invite = (Button) clan.findViewById(R.id.tv_next);
        assertEquals("立即邀请", invite.getText().toString());
        click(invite);
        Intent started = shadowOf(clan).getNextStartedActivity();
        assertEquals(InviteClanActivity.class.getName(), started.getComponent().getClassName());
        // The empty list's button opens the same invite page, with the same URL, as the centre.
        assertEquals(ClanFunctions.SHARE_URL + code(first), started.getStringExtra("invite_url"));
    }

    @Test
    public void bindingRefusesAShortAnUnknownOrOnesOwnCodeAndASecondInviter() {
        login(second);
        InputInviteActivity input = open(InputInviteActivity.class);
        // An empty code and a seven-digit code both get the 8-digit prompt.
        typeInvite(input, "");
        assertEquals("请填写8位的LPP号", ShadowToast.getTextOfLatestToast());
        typeInvite(input, "1234567");
        assertEquals("请填写8位的LPP号", ShadowToast.getTextOfLatestToast());
        // A well-formed code that matches no user is refused.
        typeInvite(input, "00000000");
        assertEquals("该LPP号不存在", ShadowToast.getTextOfLatestToast());
        typeInvite(input, code(second));
        // A user cannot bind their own code; the screen stays open and no binding is stored.
        assertEquals("不能绑定自己的LPP号", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        assertNull(ClanFunctions.of(LeanCloudBackend.get()).getBinding(second.objectId));

        LeanCloudBackend.User third = LeanCloudBackend.get().addUser("13700137000", "secret3");
        // Binding the first user's code succeeds.
        typeInvite(input, code(first));
        InputInviteActivity again = open(InputInviteActivity.class);
        // A second inviter is refused on a new input screen, and the stored binding still points
        // to the first user's code.
        typeInvite(again, code(third));
        assertEquals("您已绑定过邀请人", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(code(first), ClanFunctions.of(LeanCloudBackend.get()).getBinding(second.objectId).parentLppCode);
    }

    @Test
    public void informationWithAnInviterShowsItAndOffersNoInput() {
        login(second);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInformationActivity.class)
                .putExtra("lpp_code", code(second)).putExtra("invite_lpp_code", code(first));
        PersonInformationActivity information = open(PersonInformationActivity.class, intent);
        // Given an inviter in invite_lpp_code, the page shows that code in place of the input
        // entry.
        assertEquals(code(first), text(information, R.id.tv_invite));
        click(information.findViewById(R.id.tv_invite));
        // Tapping it then starts no screen.
        assertNull(shadowOf(information).getNextStartedActivity());
    }
}
