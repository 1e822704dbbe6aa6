package com.game.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerImpl;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.module.widget.FloatViewImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** A logged-in player with the float ball shown, as a game starts it. */
public abstract class FloatTest extends SdkTest {

    @Before
    public void forgetBall() throws Exception {
        // The ball's window lives in a static that SdkTest does not reset.
        Field f = FloatViewImpl.class.getDeclaredField("mFloatLayout");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The ball's window, once added. */
    protected static View ball() {
        WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.iv_float) != null) {
                return v;
            }
        }
        return null;
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in, allows overlays and shows the ball. */
    protected View showBall() {
        login();
        ShadowSettings.setCanDrawOverlays(true);
        game.showFloatBall();
        idleFor(200);
        View ball = ball();
        assertNotNull(ball);
        return ball;
    }

    /** Taps the ball and starts the panel it asks for. */
    protected FloatActivity openPanel(View ball) {
        ball.findViewById(R.id.iv_float).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatActivity.class.getName(), intent.getComponent().getClassName());
        FloatActivity panel = Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
        waitFor(() -> true);
        return panel;
    }

    /** The panel's page of this class. */
    protected static <T extends Fragment> T page(FloatActivity panel, Class<T> type) {
        for (Fragment f : panel.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The panel's page view of this class. */
    protected static View pageView(FloatActivity panel, Class<? extends Fragment> type) {
        Fragment f = page(panel, type);
        assertNotNull(type.getSimpleName(), f);
        return f.getView();
    }
}
