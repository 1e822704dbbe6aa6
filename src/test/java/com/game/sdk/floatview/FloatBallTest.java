/*
 * Tests the float ball shown after login: asking for the overlay permission when it is missing,
 * docking after idle time, a tap opening the panel, dragging to an edge or onto the close target,
 * and the ball coming back when the panel closes. Touches are hand-made motion events whose raw
 * position is the given screen point while their local point stays on the ball. After each step
 * the main looper is run, so posted and delayed work has taken effect before the assertions.
 */
package com.game.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.game.sdk.R;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.module.widget.CloseFloatDialog;
import com.game.sdk.module.widget.ShowFloatPermissionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The float ball and closing its panel. */
public class FloatBallTest extends FloatTest {

    @Test
    public void withoutOverlayPermissionAsksForIt() {
        login();
        ShadowSettings.setCanDrawOverlays(false);
        game.showFloatBall();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowFloatPermissionDialog && dialog.isShowing());
        // 200 ms of idle time lets any delayed adding of the ball run before checking that there
        // is none.
        idleFor(200);
        assertNull(ball());
        // The dialog's button sends the player to the system overlay settings.
        dialog.findViewById(R.id.update_tv).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivity().getAction());
        // One built with only a theme has no callback to call.
        ShowFloatPermissionDialog themed = new ShowFloatPermissionDialog(game, R.style.Dialog_Fullscreen);
        themed.show();
        themed.findViewById(R.id.update_tv).performClick();
        assertTrue(themed.isShowing());
    }

    @Test
    public void ballShowsDocksAndATapOpensThePanel() {
        View ball = showBall();
        ImageSwitcher icon = ball.findViewById(R.id.iv_float);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(0.4f, icon.getAlpha(), 0.01f);
        assertFalse(shows(icon, R.drawable.floating_icon_right_qw));
        // Three idle seconds let the ball dock; before that it shows the normal icon at 0.4 alpha.
        idleFor(3000);
        // Docked at the left edge: the half-hidden edge image, less transparent.
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertTrue(shows(icon, R.drawable.floating_icon_right_qw));
        assertEquals(0.6f, icon.getAlpha(), 0.01f);
        openPanel(ball);
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void dragDocksAtTheNearEdgeAndReleaseOverTheCloseTargetHidesTheBall() {
        View ball = showBall();
        View icon = ball.findViewById(R.id.iv_float);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Released in the right half: the ball docks at the right edge and stays.
        touch(icon, MotionEvent.ACTION_DOWN, width / 2, 100);
        // Pressing the ball opens the close target dialog; the same dialog object is reused for
        // the second drag below.
        CloseFloatDialog target = (CloseFloatDialog) ShadowDialog.getLatestDialog();
        assertTrue(target.isShowing());
        touch(icon, MotionEvent.ACTION_MOVE, width - 100, 100);
        touch(icon, MotionEvent.ACTION_UP, width - 100, 100);
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Dragged onto the close target and released there: the ball hides.
        touch(icon, MotionEvent.ACTION_DOWN, width / 2, 100);
        // The system tells the shown target it has focus, and it reads its icon bounds then; Robolectric does not.
        target.onWindowFocusChanged(true);
        // Moves to the centre of the target's bounds, which are only filled in by the focus call
        // above.
        touch(icon, MotionEvent.ACTION_MOVE, (target.getLeft() + target.getRight()) / 2, (target.getTop() + target.getBottom()) / 2);
        touch(icon, MotionEvent.ACTION_UP, (target.getLeft() + target.getRight()) / 2, (target.getTop() + target.getBottom()) / 2);
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void closingThePanelShowsTheBallAgain() {
        View ball = showBall();
        FloatActivity panel = openPanel(ball);
        // Tapping the panel's background and pressing back each finish the panel and make the ball
        // visible again.
        panel.findViewById(R.id.float_all_view).performClick();
        assertTrue(panel.isFinishing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        panel = openPanel(ball);
        assertEquals(View.GONE, ball.getVisibility());
        panel.onBackPressed();
        assertTrue(panel.isFinishing());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    /**
     * ImageSwitcher keeps two ImageViews and swaps which one is shown, so every child is checked
     * and a match in either counts.
     */
    private static boolean shows(ImageSwitcher icon, int drawable) {
        for (int i = 0; i < icon.getChildCount(); i++) {
            Drawable d = ((ImageView) icon.getChildAt(i)).getDrawable();
            if (d != null && shadowOf(d).getCreatedFromResId() == drawable) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // obtain takes x and y as both the raw and the local point; setLocation then moves only
        // the local point.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // The ball's window follows the finger, so the touch stays on the ball.
        e.setLocation(1, 1);
        v.dispatchTouchEvent(e);
        e.recycle();
        // A condition that is true at once makes waitFor idle the main looper exactly once,
        // running what the event posted.
        waitFor(() -> true);
    }
}
