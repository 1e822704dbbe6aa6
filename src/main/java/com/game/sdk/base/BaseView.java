package com.game.sdk.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A page pushed onto a BaseActivity: subclasses inflate content_view with inflater in their
 * constructor and handle their own clicks.
 */
public abstract class BaseView implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected View content_view;

    public View getContentView() {
        return content_view;
    }
}
