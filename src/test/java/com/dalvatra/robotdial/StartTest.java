/*
 * Follows the launch path as the manifest defines it: Robolectric builds the manifest's
 * application class, the package's launcher intent resolves to MainActivity, and that activity
 * opens with the keypad, the ad banner, an empty number and a robot image. The screen-view hit is
 * found through ShadowLog, because the Tracker class on the test classpath logs each hit under the
 * tag Tracker with its screen name.
 */
package com.dalvatra.robotdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: the manifest's launcher intent, under its application class.
 * `mvn -B test -Dtest=StartTest` starts it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensKeypad() {
        // This holds only if the manifest names RobotDialGoogleAnalytics as the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RobotDialGoogleAnalytics);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvatra.robotdial");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertNotNull(main.findViewById(R.id.iv_n0));
        assertNotNull(main.findViewById(R.id.iv_sharp));
        assertNotNull(main.findViewById(R.id.adViewMain));
        assertEquals("", main.mTvDialNumber.getText().toString());
        assertNotNull(main.btnDialRobot.getDrawable());
        boolean screenView = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            // The OR across log lines lets any single hit carrying the screen name Phone Dial
            // pass, whatever other hits were logged.
            screenView |= item.msg.contains("Phone Dial");
        }
        assertTrue(screenView);
    }
}
