/*
 * Launches the app through its package launch intent and checks that the first screen shows the
 * current device's name and lloc state. It then checks that reStartApp opens that same screen
 * again in a fresh task.
 */
package com.mivenex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivenex.Controller.ConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    @Test
    public void launchScreenShowsCurrentDeviceAndRestartOpensItAfresh() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        login("T1").node("T1.lloc").set("state", "Parked");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivenex.core");
        ActivityController<ConfigActivity> screen = Robolectric.buildActivity(ConfigActivity.class, launch).setup();
        // The text joins the device name that login sets up with the state written above, one per
        // line.
        String shown = shownText(screen.get());
        System.out.println("Launch screen shows: " + shown);
        assertEquals("Car T1\nParked", shown);
        screen.pause();

        MyApplication.getInstance().reStartApp();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), started.getComponent().getClassName());
        // Only the two task flags are masked out and compared, so other flags on the intent do not
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Reads the first child of the activity's content view and expects it to be a TextView; any
     * other layout makes the cast throw.
     */
    static String shownText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView)content.getChildAt(0)).getText().toString();
    }
}
