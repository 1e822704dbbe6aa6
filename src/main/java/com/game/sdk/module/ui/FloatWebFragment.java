/*
 * Shows a titled web page inside the floating panel. The title and URL arrive only through a
 * sticky MessageWebEvent: onMessageWebEvent stores them and calls initData, which sets the title,
 * enables JavaScript and loads the URL into the WebView that initView bound. Back replaces this
 * fragment with FloatMessageFragment through the FloatActivity host stored in onAttach.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.module.eventbus.MessageWebEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心-webview内嵌
 */

public class FloatWebFragment extends Fragment implements View.OnClickListener {

    private View view;
    protected LayoutInflater inflater;
    private Activity mActivity;
    private RelativeLayout float_back;
    private TextView title_tv;
    private TextView title_right_tv;
    private String title;
    private String msgUrl;
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.float_web_fragment, null);
        view.setClickable(true);
        // Must come before register, because a matching sticky event can be delivered during
        // register itself, and initData then writes to title_tv and mWebView.
        initView();
        // Registered once the views exist and unregistered in onDestroy. The subscriber is sticky,
        // so the MessageWebEvent posted right after replaceFragment reaches it even if the view is made later.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * EventBus 的方法事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageWebEvent(MessageWebEvent event) {
        // Only the bus's stored copy is dropped, so a later registration does not reload the same
        // message. The event object passed in can still be read below.
        EventBus.getDefault().removeStickyEvent(event);
        title = event.getMsg();
        msgUrl = event.getmMsgUrl();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FloatActivity, or attaching throws ClassCastException.
        mActivity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        float_back = (RelativeLayout) view.findViewById(R.id.float_back);
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);
        mWebView = (WebView) view.findViewById(R.id.webview);

    }

    /**
     * Runs once for each delivered event. Each call reapplies the settings and a new WebViewClient
     * before loading msgUrl.
     */
    private void initData() {
        title_tv.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);// WebView加载的页面支持js脚本
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load every link the page navigates to, so
                // pages stay inside the panel instead of being handed to another app.
                return false;
            }
        });
        mWebView.loadUrl(msgUrl);
    }

    @Override
    public void onClick(View v) {
        // Back goes to the message list, passing slot argument 0 to replaceFragment.
        if (null != float_back && v.getId() == float_back.getId()) {
            ((FloatActivity) mActivity).replaceFragment(0, new FloatMessageFragment());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
