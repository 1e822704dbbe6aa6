/*
 * Shows the player's gift packs as two lists, the full list and a box of the gifts that already
 * carry a code, and switches between them from the right-hand title text. The isGiftList flag
 * picks the visible list: viewTypes sets the titles and isShowData sets which views are visible.
 * Loading starts only when a GiftEvent arrives over EventBus. initData then fetches the gifts,
 * puts every gift in mGiftList and puts those with a code in mGiftBox as well. Tapping an item
 * either claims the gift through getGift, opens the detail panel with its code, or copies a box
 * code. The text of gift_code_tv marks whether the detail panel is open, and initData checks it
 * after each load.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.bean.ResponseGiftBean;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.module.adapter.FloatGiftAdapter;
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.module.eventbus.GiftEvent;
import com.game.sdk.module.interfaceimpl.OnFloatGiftListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatGiftFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private View view;
    private boolean isGiftList = true;
    private TextView title_tv, title_right_tv;
    private ListView giftlist_lv;
    private ListView giftbox_lv;
    private RelativeLayout float_no_data_layout;
    private TextView float_no_data_tv;
    private FloatGiftAdapter mGiftListAdapter;
    private List<ResponseGiftBean> mGiftList = new ArrayList<>();

    private RelativeLayout float_gift_receive_layout;
    private TextView gift_code_tv;
    private TextView gift_directions_tv;
    private TextView gift_code_copy;
    private TextView commit_tv;

    private FloatGiftAdapter mGiftBoxAdapter;
    private List<ResponseGiftBean> mGiftBox = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with the inflater from the host activity's system service, not the
        // one passed in, and with no parent.
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
        view = inflate.inflate(R.layout.float_gift_list_fragment, null);
        // A clickable root takes the touches on its empty areas, so they do not reach views drawn
        // beneath this fragment.
        view.setClickable(true);
        initView();
        return view;
    }

    /**
     * MAIN mode runs the handler on the UI thread, so it can change views directly even if the
     * event was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        // Every event returns to the full-list tab, closes any open detail through viewTypes, and
        // then reloads.
        isGiftList = true;
        viewTypes();
        initData(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any activity other
        // than FloatActivity.
        activity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = view.findViewById(R.id.title_tv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        title_tv.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);

        float_no_data_layout = view.findViewById(R.id.float_no_data_layout);
        float_no_data_tv = view.findViewById(R.id.float_no_data_tv);

        float_gift_receive_layout = view.findViewById(R.id.float_gift_receive_layout);
        gift_code_tv = view.findViewById(R.id.gift_code_tv);
        gift_code_copy = view.findViewById(R.id.gift_code_copy);
        commit_tv = view.findViewById(R.id.commit_tv);
        gift_directions_tv = view.findViewById(R.id.gift_directions_tv);
        gift_code_copy.setOnClickListener(this);
        commit_tv.setOnClickListener(this);

        giftlist_lv = view.findViewById(R.id.giftlist_lv);
        // Both adapters share one listener, and its boolean argument says which backing list the
        // position refers to: true means mGiftList and false means mGiftBox.
        mGiftListAdapter = new FloatGiftAdapter(activity, mGiftList, onFloatGiftListener);
        giftlist_lv.setAdapter(mGiftListAdapter);

        giftbox_lv = view.findViewById(R.id.giftbox_lv);
        mGiftBoxAdapter = new FloatGiftAdapter(activity, mGiftBox, onFloatGiftListener);
        giftbox_lv.setAdapter(mGiftBoxAdapter);
        // The lists are still empty at this point, so the first call shows the no-data layout
        // until a GiftEvent brings in data.
        viewTypes();
    }

    /**
     * Puts the code on the clipboard as plain text and then confirms with a toast. An empty code
     * is copied as it is.
     */
    private void copyToClipboard(String code) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("tq", code);
        cmb.setPrimaryClip(cd);
        String notice = getString(R.string.copy_to_clipboard_string);
        ToastUtil.getInstance(activity, notice).show();
    }

    /**
     * The two title texts swap places, so the right-hand text always names the list the user would
     * switch to.
     */
    private void viewTypes() {
        if (isGiftList) {
            title_tv.setText(getString(R.string.gift_list_string));
            title_right_tv.setText(getString(R.string.gift_code_box_string));
        } else {
            title_tv.setText(getString(R.string.gift_code_box_string));
            title_right_tv.setText(getString(R.string.gift_list_string));
        }
        // Clearing the code closes the detail panel. initData also reads the empty text as "no
        // detail open".
        gift_code_tv.setText("");
        isShowData();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id. The null checks keep a click that arrives before initView from
        // dereferencing unset fields.
        if (title_right_tv != null && view.getId() == title_right_tv.getId()) {
            isGiftList = !isGiftList;
            viewTypes();
        } else if (gift_code_copy != null && view.getId() == gift_code_copy.getId()) {
            copyToClipboard(gift_code_tv.getText().toString().trim());
        } else if (commit_tv != null && view.getId() == commit_tv.getId()) {
            closeGiftDetail();
        }
    }

    /**
     * 礼包列表
     */
    private void initData(boolean type) {
        // Both lists are emptied before the request, so on failure or empty data they stay empty.
        mGiftList.clear();
        mGiftBox.clear();
        mGiftListAdapter.notifyDataSetChanged();
        mGiftBoxAdapter.notifyDataSetChanged();
        // The boolean is passed to FloatUtil.getGiftList unchanged. Both callbacks touch views
        // directly, so they rely on FloatUtil delivering them on the UI thread.
        FloatUtil.getGiftList(type, activity, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                String data = result.data;
                float_no_data_tv.setText("暂无数据");
                if (!TextUtils.isEmpty(data)) {
                    JSONArray array;
                    try {
                        array = new JSONArray(data);
                        // Another load may have filled the lists since this one cleared them.
                        mGiftList.clear();
                        mGiftBox.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ResponseGiftBean gift = new ResponseGiftBean();
                            // getInt and getString throw JSONException when a key is missing.
                            // Parsing then stops at that entry and the display update below is
                            // skipped.
                            gift.setId(jsonObject.getInt("id"));
                            gift.setApp_id(jsonObject.getInt("app_id"));
                            gift.setTitle(jsonObject.getString("title"));
                            gift.setStart_time(jsonObject.getInt("start_time"));
                            gift.setEnd_time(jsonObject.getInt("end_time"));
                            gift.setTotal(jsonObject.getInt("total"));
                            gift.setRemain(jsonObject.getInt("remain"));
                            gift.setContent(jsonObject.getString("content"));
                            gift.setDirections(jsonObject.getString("directions"));
                            // mem_id is read as a string first, and getInt runs only when it is
                            // non-empty.
                            if (!StringUtil.isEmpty(jsonObject.getString("mem_id"))) {
                                gift.setMem_id(jsonObject.getInt("mem_id"));
                            }
                            // A gift that has a code goes into both lists as the same bean object,
                            // so mGiftBox is always a subset of mGiftList.
                            if (!StringUtil.isEmpty(jsonObject.getString("code"))) {
                                gift.setCode(jsonObject.getString("code"));
                                mGiftBox.add(gift);
                                mGiftList.add(gift);
                            } else {
                                mGiftList.add(gift);
                            }
                        }
                        // When no detail is open, only the visibility is refreshed. When the panel
                        // is open it stays open, and its directions are taken from the box entry
                        // whose code matches the code on screen. For example, after a claim shows
                        // code "A1", the reload finds the box entry with "A1" and copies its
                        // directions.
                        if (TextUtils.isEmpty(gift_code_tv.getText().toString().trim())) {
                            isShowData();
                        } else {
                            for (int i = 0; i < mGiftBox.size(); i++) {
                                if (mGiftBox.get(i).getCode().equals(gift_code_tv.getText().toString().trim())) {
                                    gift_directions_tv.setText(mGiftBox.get(i).getDirections());
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                // Both lists are hidden. The next successful load puts the no-data text back.
                Util.showNetFailToast(activity, activity.getString(R.string.gift_receive_failed_string), result);
                giftbox_lv.setVisibility(View.GONE);
                giftlist_lv.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
                float_no_data_tv.setText(activity.getString(R.string.gift_receive_failed_string));
            }
        });
    }

    /**
     * When the type is true and the gift has no code, it is claimed through getGift. When it
     * already has a code, that code is shown in the detail panel. When the type is false, the box
     * entry's code is copied.
     */
    private OnFloatGiftListener onFloatGiftListener = new OnFloatGiftListener() {
        @Override
        public void OnFloatGift(boolean type, int position) {
            if (type) {
                if (TextUtils.isEmpty(mGiftList.get(position).getCode())) {
                    getGift(mGiftList.get(position).getId(), position);
                } else {
                    showGiftDetail(mGiftList.get(position).getCode(), mGiftList.get(position).getDirections());
                }
            } else {
                copyToClipboard(mGiftBox.get(position).getCode());
            }
        }
    };

    /**
     * Hides both lists and the no-data layout so that the receive panel is the only content
     * showing.
     */
    private void showGiftDetail(String code, String directions) {
        giftbox_lv.setVisibility(View.GONE);
        giftlist_lv.setVisibility(View.GONE);
        float_no_data_layout.setVisibility(View.GONE);
        float_gift_receive_layout.setVisibility(View.VISIBLE);
        gift_code_tv.setText(code);
        gift_directions_tv.setText(directions);
    }

    /**
     * Clearing the code before isShowData keeps the "panel open" marker in step with the panel's
     * visibility.
     */
    private void closeGiftDetail() {
        gift_code_tv.setText("");
        isShowData();
    }

    /**
     * Hides the receive panel, then shows the selected list or the no-data layout depending on its
     * size. For example, with isGiftList true and mGiftList empty, the list is hidden and the
     * no-data layout is shown. The adapter is then told which mode it is in and notified.
     */
    private void isShowData() {
        float_gift_receive_layout.setVisibility(View.GONE);
        if (isGiftList) {
            giftbox_lv.setVisibility(View.GONE);
            if (mGiftList.size() > 0) {
                giftlist_lv.setVisibility(View.VISIBLE);
                float_no_data_layout.setVisibility(View.GONE);
            } else {
                giftlist_lv.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
            }
            mGiftListAdapter.setGiftList(isGiftList);
            mGiftListAdapter.notifyDataSetChanged();
        } else {
            giftlist_lv.setVisibility(View.GONE);
            if (mGiftBox.size() > 0) {
                giftbox_lv.setVisibility(View.VISIBLE);
                float_no_data_layout.setVisibility(View.GONE);
            } else {
                giftlist_lv.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
            }
            mGiftBoxAdapter.setGiftList(isGiftList);
            mGiftBoxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 礼包领取
     */
    private void getGift(int id, final int position) {
        // The directions are read at the tap, as mGiftList may be reloaded before the response.
        final String directions = mGiftList.get(position).getDirections();
        // A failed claim only shows a toast, and the current lists and panel stay as they are.
        FloatUtil.getGift(id, activity, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                String data = result.data;
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(data);
                        String code = object.getString("code");
                        // The new code opens in the detail panel first. The reload that follows
                        // then finds the claimed gift in mGiftBox while the panel is open.
                        showGiftDetail(code, directions);
                        // Reloading moves the claimed gift into the box list, since it now carries
                        // a code.
                        initData(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                Util.showNetFailToast(activity, activity.getString(R.string.gift_receive_failed_string), result);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreateView, so the bus drops its reference when the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
