package cn.lanberen.living;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.usercenter.activities.GuideActivity;
import cn.lanberen.usercenter.activities.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the program under Robolectric and prints each screen it shows (README, "Start the
 * program"): the stand-ins on 127.0.0.1, then the manifest's launcher, the main looper run through
 * the splash, and each screen started after it, as a person goes on: allowing the permissions
 * asked for, paging through the guide. {@code -Dstart=new} (the default) is a new install and
 * ends on the login screen; {@code -Dstart=user} a user signed in before, with two gateways and
 * their areas, and ends on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        boolean user = "user".equals(System.getProperty("start", "new"));
        StartHome home = new StartHome();
        try {
            if (user) {
                home.signedInUser();
            }
            Activity screen = home.launch();
            show(home, screen);
            while (!(screen instanceof LoginNewActivity || screen instanceof MainActivity)) {
                DefaultConfirmFragment ask = (DefaultConfirmFragment) ((android.support.v4.app.FragmentActivity) screen)
                        .getSupportFragmentManager().findFragmentByTag("showPermission");
                if (ask != null && ask.getDialog() != null && ask.getDialog().isShowing()) {
                    say("tap 确定");
                    ask.getDialog().findViewById(R.id.btn_right).performClick();
                    StartHome.idle();
                    allowAsked(home, screen);
                }
                if (screen instanceof GuideActivity) {
                    ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager);
                    while (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) {
                        say("swipe to the next page");
                        pages.setCurrentItem(pages.getCurrentItem() + 1);
                        StartHome.idle();
                    }
                    show(home, screen);
                    say("tap the start button");
                    screen.findViewById(R.id.btn_start).performClick();
                    StartHome.idle();
                } else {
                    say("wait 3 s");
                    StartHome.wait(Duration.ofSeconds(3));
                }
                Activity next = home.next(screen);
                if (next == null) {
                    break;
                }
                screen = next;
                if (screen instanceof MainActivity) {
                    final LoadView load = (LoadView) screen.findViewById(R.id.load_view);
                    StartHome.await("the home tab's gateways", new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return load.getVisibility() != android.view.View.VISIBLE;
                        }
                    });
                }
                show(home, screen);
            }
        } finally {
            home.close();
        }
    }

    /**
     * The system's permission prompt, answered "allow".
     */
    private static void allowAsked(StartHome home, Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked == null) {
            return;
        }
        say("the system asks for " + String.join(", ", asked.requestedPermissions) + ": allow");
        home.allowPermissions();
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        StartHome.idle();
    }

    private static void show(StartHome home, Activity screen) {
        System.out.print(home.screen(screen));
        System.out.flush();
    }

    private static void say(String what) {
        System.out.println("> " + what);
        System.out.flush();
    }
}
