/*
 * Shows a list of messages fetched through FloatUtil.getMessage and opens a tapped message in
 * FloatWebFragment. The list is loaded once when the view is first created, and again whenever a
 * MessageEvent arrives over EventBus. Each successful load also sets msg_url, and a tapped
 * message's id is appended to it to build the page address. The address and title travel to the
 * web fragment in a sticky event posted right after the fragment swap.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.bean.ResponseMsgBean;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.module.adapter.FloatMessageAdapter;
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.module.eventbus.MessageEvent;
import com.game.sdk.module.eventbus.MessageWebEvent;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatMessageFragment extends Fragment {

    /**
     * This is an instance field, so it survives recreation of the view. A new view built for the
     * same fragment instance does not trigger the automatic load again.
     */
    private boolean isFirstCreat;

    /**
     * The base for message page addresses. It is replaced on each successful load and read when an
     * item is tapped.
     */
    private String msg_url;
    private View view;
    private TextView title_tv, title_right_tv;
    private RelativeLayout float_no_data_layout;
    private TextView float_no_data_tv;
    private ListView listview;
    private FloatMessageAdapter mAdapter;

    private Activity activity;

    private List<ResponseMsgBean> mData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
        view = inflate.inflate(R.layout.float_message_list_fragment, null);
        // A clickable root takes the touches on its empty areas, so they do not reach views
        // beneath this fragment.
        view.setClickable(true);
        initView();
        // Later loads come only from onMessageEvent.
        if (!isFirstCreat) {
            isFirstCreat = true;
            getMessageList();
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        getMessageList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be FloatActivity, and changeToAnotherFragment depends on
        // the same type.
        activity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = view.findViewById(R.id.title_tv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        title_tv.setText(activity.getString(R.string.message_string));
        title_right_tv.setVisibility(View.GONE);
        float_no_data_layout = view.findViewById(R.id.float_no_data_layout);
        float_no_data_tv = view.findViewById(R.id.float_no_data_tv);
        listview = view.findViewById(R.id.listview);
        mAdapter = new FloatMessageAdapter(activity, mData);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The event is sticky, so FloatWebFragment still receives it even though it
                // registers after the post. Given msg_url P and id 7, the address sent is P
                // followed by 7.
                changeToAnotherFragment(new FloatWebFragment());
                EventBus.getDefault().postSticky(new MessageWebEvent(mData.get(i).getPost_title(), msg_url + mData.get(i).getId()));
            }
        });
    }

    /**
     * 消息列表
     */
    private void getMessageList() {
        // Clearing and notifying first makes the old messages disappear while the request is in
        // flight.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        FloatUtil.getMessage(activity, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                String data = result.data;
                msg_url = StringUtil.normalize(result.url);
                float_no_data_tv.setText("暂无数据");
                // With empty data visibility is left unchanged.
                if (!TextUtils.isEmpty(data)) {
                    JSONArray array;
                    try {
                        array = new JSONArray(data);
                        // Another load may have filled the list since this one cleared it.
                        mData.clear();
                        // A missing key throws JSONException, which stops the loop and skips the
                        // visibility update below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ResponseMsgBean msg = new ResponseMsgBean();
                            msg.setId(jsonObject.getInt("id"));
                            msg.setApp_id(jsonObject.getInt("app_id"));
                            msg.setPost_modified(jsonObject.getString("post_modified"));
                            msg.setPost_title(jsonObject.getString("post_title"));
                            msg.setPost_excerpt(jsonObject.getString("post_excerpt"));
                            mData.add(msg);
                        }
                        // The adapter holds mData itself, so it has to be notified after the list
                        // is refilled in place.
                        mAdapter.notifyDataSetChanged();
                        if (mData.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            float_no_data_layout.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            float_no_data_layout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                // On failure the list is hidden and the no-data area shows the failure text
                // instead of the empty-list text.
                Util.showNetFailToast(activity, activity.getString(R.string.message_receive_failed_string), result);
                listview.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
                float_no_data_tv.setText(activity.getString(R.string.message_receive_failed_string));
            }
        });
    }

    /**
     * Delegates the swap to the host activity's replaceFragment, which requires the host to be a
     * FloatActivity.
     */
    private void changeToAnotherFragment(Fragment fragment) {
        ((FloatActivity) getActivity()).replaceFragment(0,fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreateView, so no MessageEvent reaches this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
