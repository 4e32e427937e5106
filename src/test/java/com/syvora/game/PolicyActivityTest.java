/*
 * Robolectric tests for the consent screen. The screen must be the app's launcher entry. Its
 * Accept button stays disabled until the agree box is ticked. Accepting stores "isFirstStart" as
 * false in the "wzczl" preferences, starts GodotApp and finishes. Declining asks for
 * System.exit(0), caught here by a SecurityManager. Once the key holds false, launching skips
 * straight to the game. Each test expects the key to be absent unless the test writes it first.
 */
package com.syvora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the activity writes, so the tests can see whether consent was
     * stored.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("wzczl", Context.MODE_PRIVATE);

    /** Starts the activity that the manifest's launcher entry names, as Android does. */
    private PolicyActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Fails if the manifest's launcher entry resolves to any other activity.
        assertEquals(PolicyActivity.class.getName(), info.activityInfo.name);
        // setup() runs create, start and resume, so the views can be found and clicked at once.
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    /** A finger's tap: unlike performClick(), it does nothing on a disabled view. */
    private static void tap(View view) {
        // Down then up at (1,1) inside the view only becomes a click when the view is enabled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the view posts to the main looper on ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGameStarted(PolicyActivity activity) {
        // Null here means no activity was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GodotApp.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyWithAcceptDisabled() {
        PolicyActivity activity = launch();
        String text = ((TextView) activity.findViewById(R.id.policy_content)).getText().toString();
        assertTrue(text.startsWith("感谢您信任并选择我们的游戏《我种菜贼6》\n我们非常重视"));
        // Fails if the name placeholder was left in the text rather than replaced.
        assertFalse(text.contains("game_name"));
        assertFalse(((CheckBox) activity.findViewById(R.id.cbAgree)).isChecked());
        Button btnYes = activity.findViewById(R.id.btnYes);
        assertFalse(btnYes.isEnabled());

        // A tap on the disabled button must change nothing: no stored key, no new activity, no
        // finish.
        tap(btnYes);
        assertFalse(preferences.contains("isFirstStart"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeBoxEnablesAndDisablesAccept() {
        PolicyActivity activity = launch();
        CheckBox cbAgree = activity.findViewById(R.id.cbAgree);
        Button btnYes = activity.findViewById(R.id.btnYes);
        // performClick() toggles the box even without touch, so each call flips Accept's state.
        cbAgree.performClick();
        assertTrue(btnYes.isEnabled());
        cbAgree.performClick();
        assertFalse(btnYes.isEnabled());

        // A tick kept over a rotation, or over the app going to the background, still enables Accept.
        ActivityController<PolicyActivity> controller = Robolectric.buildActivity(PolicyActivity.class).setup();
        controller.get().findViewById(R.id.cbAgree).performClick();
        Bundle state = new Bundle();
        // Saves the ticked state the way Android does before the activity goes away.
        controller.pause().saveInstanceState(state).stop();
        // A new activity restored from that bundle must enable Accept from the restored tick
        // alone.
        assertTrue(Robolectric.buildActivity(PolicyActivity.class).setup(state).get().findViewById(R.id.btnYes).isEnabled());
    }

    @Test
    public void acceptStoresConsentAndStartsGame() {
        PolicyActivity activity = launch();
        activity.findViewById(R.id.cbAgree).performClick();
        tap(activity.findViewById(R.id.btnYes));
        // The default is true, so this passes only if false was actually stored.
        assertFalse(preferences.getBoolean("isFirstStart", true));
        assertGameStarted(activity);
    }

    @Test
    public void declineExitsWithoutStoringOrStarting() {
        PolicyActivity activity = launch();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test run on while the manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit from ending the test JVM and carries the status
                // in the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.btnNo).performClick();
            fail("no exit asked for");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the exit check.
            System.setSecurityManager(null);
        }
        assertFalse(preferences.contains("isFirstStart"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToGame() {
        // commit() writes at once, before launch() reads the key.
        preferences.edit().putBoolean("isFirstStart", false).commit();
        assertGameStarted(launch());
    }
}
