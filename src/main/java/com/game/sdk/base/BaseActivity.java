package com.game.sdk.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;

/**
 * Activity that shows one view at a time from a stack of views: push shows a new view, pop goes
 * back to the previous one and finishes the activity once no view is left.
 */
public class BaseActivity extends FragmentActivity {

    private final LinkedList<View> viewStack = new LinkedList<>();

    public void pushView2Stack(View view) {
        viewStack.push(view);
        setContentView(view);
    }

    public void popViewFromStack() {
        if (!viewStack.isEmpty()) {
            viewStack.pop();
        }
        if (viewStack.isEmpty()) {
            finish();
        } else {
            setContentView(viewStack.peek());
        }
    }

    /** True when at most one view is left, so the next pop closes the activity. */
    public boolean isTop() {
        return viewStack.size() <= 1;
    }
}
