/*
 * Shows a floating menu screen with five pages in a pager, a bottom bar of five tabs, and a
 * backdrop view that closes the screen. onCreate inflates the portrait or landscape layout, and
 * initView binds the views, builds the page list and picks the starting tab. A tab click puts that
 * tab's own fragment back at its index if another fragment had been swapped in, then moves the
 * pager to it. The tab click then calls onClickable, which highlights that tab and posts an
 * EventBus event for four of the five tabs. Closing by backdrop or back calls the static close
 * listener, so it must be set through OnActivityCloseListener first.
 */
package com.game.sdk.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.adapter.FloatFragmentPagerAdapter;
import com.game.sdk.module.eventbus.FunctionEvent;
import com.game.sdk.module.eventbus.GiftEvent;
import com.game.sdk.module.eventbus.MessageEvent;
import com.game.sdk.module.eventbus.ServerEvent;
import com.game.sdk.module.interfaceimpl.OnFloatActivityCloseListener;
import com.game.sdk.module.widget.MyViewPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FloatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled in onCreate from the system inflater service before any layout is inflated.
     */
    protected LayoutInflater inflater;
    /**
     * FloatActivity属性
     */
    private View content_view, float_all_view;
    private RelativeLayout item_lay;
    private ImageView floating_title_iv,little_red_dot;
    /**
     * Static, so one listener is shared by every instance of this activity and stays set until it
     * is replaced.
     */
    private static OnFloatActivityCloseListener onFloatActivityCloseListener;
    /**
     * 分页属性
     */
    private MyViewPage viewpage;
    /**
     * Page order is fixed: 0 message, 1 gift, 2 charge (a FloatFunctionFragment), 3 server, 4
     * user; onClick and the starting-tab logic use these indices.
     */
    private List<Fragment> listfragment;
    private FloatFragmentPagerAdapter fragmentAdapter;
    /**
     * The original instances are kept so a tab click can restore its page after replaceFragment
     * has put a different fragment at that index.
     */
    private Fragment mFloatMessageFragment, mFloatGiftFragment, mFloatChargeFragment, mFloatServerFragment,
            mFloatUserFragment;
    /**
     * 底部
     */
    private LinearLayout floating_message_layout, floating_charge_layout, floating_server_layout,
            floating_user_layout;
    private ImageView floating_message_iv, floating_gift_iv, floating_charge_iv, floating_server_iv, floating_user_iv;
    private TextView floating_message_tv, floating_gift_tv, floating_charge_tv, floating_server_tv, floating_user_tv;
    private RelativeLayout floating_gift_layout;

    /**
     * Must be called before the user can close this screen, because onBackPressed always calls the
     * listener and the backdrop click calls it when isShowFloatView is set.
     */
    public static void OnActivityCloseListener(OnFloatActivityCloseListener listener) {
        onFloatActivityCloseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*竖屏获取竖版view,否则获取横版view*/
        if (YTAppService.isPortrait == 1) {
            content_view = inflater.inflate(R.layout.sdk_float_portrait_activity, null);
        } else {
            content_view = inflater.inflate(R.layout.sdk_float_activity, null);
        }
        setContentView(content_view);

        initView();
    }

    private void initView() {
        /*根布局*/
        item_lay = (RelativeLayout) content_view.findViewById(R.id.item_lay);
        float_all_view = content_view.findViewById(R.id.float_all_view);
        floating_title_iv = (ImageView) content_view.findViewById(R.id.floating_title_iv);
        viewpage = (MyViewPage) content_view.findViewById(R.id.viewpage);

        /*小红点*/
        little_red_dot = (ImageView) content_view.findViewById(R.id.little_red_dot);
        // The dot shows only when both isshowLittleRedDot is true and isExistGift equals "1";
        // calling equals on the literal also gives GONE when isExistGift is null.
        if (YTAppService.isshowLittleRedDot) {
          if("1".equals(YTAppService.isExistGift)){
              little_red_dot.setVisibility(View.VISIBLE);
          }else{
              little_red_dot.setVisibility(View.GONE);
          }
        }else{
            little_red_dot.setVisibility(View.GONE);
        }

        /*底部*/
        floating_message_layout = (LinearLayout) content_view.findViewById(R.id.floating_message_layout);
        floating_message_iv = (ImageView) content_view.findViewById(R.id.floating_message_iv);
        floating_message_tv = (TextView) content_view.findViewById(R.id.floating_message_tv);

        floating_gift_layout = (RelativeLayout) content_view.findViewById(R.id.floating_gift_layout);
        floating_gift_iv = (ImageView) content_view.findViewById(R.id.floating_gift_iv);
        floating_gift_tv = (TextView) content_view.findViewById(R.id.floating_gift_tv);

        floating_charge_layout = (LinearLayout) content_view.findViewById(R.id.floating_charge_layout);
        floating_charge_iv = (ImageView) content_view.findViewById(R.id.floating_charge_iv);
        floating_charge_tv = (TextView) content_view.findViewById(R.id.floating_charge_tv);

        floating_server_layout = (LinearLayout) content_view.findViewById(R.id.floating_server_layout);
        floating_server_iv = (ImageView) content_view.findViewById(R.id.floating_server_iv);
        floating_server_tv = (TextView) content_view.findViewById(R.id.floating_server_tv);

        floating_user_layout = (LinearLayout) content_view.findViewById(R.id.floating_user_layout);
        floating_user_iv = (ImageView) content_view.findViewById(R.id.floating_user_iv);
        floating_user_tv = (TextView) content_view.findViewById(R.id.floating_user_tv);

        floating_message_layout.setOnClickListener(this);
        floating_gift_layout.setOnClickListener(this);
        floating_charge_layout.setOnClickListener(this);
        floating_server_layout.setOnClickListener(this);
        floating_user_layout.setOnClickListener(this);
        // The backdrop gets the same handler as the tabs; onClick tells them apart by view id.
        float_all_view.setOnClickListener(this);

        listfragment = new ArrayList<Fragment>();
        mFloatMessageFragment = new FloatMessageFragment();
        mFloatGiftFragment = new FloatGiftFragment();
        mFloatChargeFragment = new FloatFunctionFragment();
        mFloatServerFragment = new FloatServerFragment();
        mFloatUserFragment = new FloatUserFragment();
        listfragment.add(mFloatMessageFragment);
        listfragment.add(mFloatGiftFragment);
        listfragment.add(mFloatChargeFragment);
        listfragment.add(mFloatServerFragment);
        listfragment.add(mFloatUserFragment);
        // replaceFragment edits this same list and then calls notifyDataSetChanged on the adapter.
        fragmentAdapter = new FloatFragmentPagerAdapter(getSupportFragmentManager(), listfragment);
        viewpage.setAdapter(fragmentAdapter);
        viewpage.setNoScroll(true);

        // For "bindphone" the user slot starts with FloatUserAccountFragment instead of
        // mFloatUserFragment; a later user tab click swaps mFloatUserFragment back in.
        if ("bindphone".equals(getIntent().getStringExtra("title"))) {
            Fragment fragment = new FloatUserAccountFragment();
            replaceFragment(4, fragment);
            // Passing false to setCurrentItem jumps straight to the page without the smooth scroll
            // animation.
            viewpage.setCurrentItem(4, false);
            onClickable(floating_user_layout);
        } else {
            viewpage.setCurrentItem(0, false);
            onClickable(floating_message_layout);
        }
    }

    /**
     * 替换指定下标的Fragment
     */
    public void replaceFragment(int position, Fragment fragment) {
        // Remove followed by add at the same index keeps the list at five entries; position must
        // be 0 to 4 or the list throws IndexOutOfBoundsException.
        listfragment.remove(position);
        listfragment.add(position, fragment);
        fragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each branch checks that the field is set before comparing ids, and only the first
        // matching branch runs.
        if (float_all_view != null && v.getId() == float_all_view.getId()) {
            // The listener is told only when isShowFloatView is set, but the activity finishes
            // either way.
            if (YTAppService.isShowFloatView) {
                onFloatActivityCloseListener.onFloatActivityClose("finish");
            }
            FloatActivity.this.finish();
            // overridePendingTransition right after finish sets the exit animation: no enter
            // animation, with the exit sliding to the bottom in portrait and to the left
            // otherwise.
            if (YTAppService.isPortrait == 1) {
                overridePendingTransition(0, R.anim.float_slide_out_bottom);
            } else {
                overridePendingTransition(0, R.anim.slide_out_left);
            }
        } else if (floating_title_iv != null && v.getId() == floating_title_iv.getId()) {
            /*标题点击不做处理*/
        } else if (floating_message_layout != null && v.getId() == floating_message_layout.getId()) {
            // equals tells whether slot 0 still holds the original fragment; replacing only when
            // it differs avoids a needless adapter refresh. For example, after a "bindphone"
            // start, slot 4 holds FloatUserAccountFragment, so a user tab click takes the replace
            // path.
            if (!listfragment.get(0).equals(mFloatMessageFragment)) {
                replaceFragment(0, mFloatMessageFragment);
            }
            viewpage.setCurrentItem(0, false);
            onClickable(floating_message_layout);
        } else if (floating_gift_layout != null && v.getId() == floating_gift_layout.getId()) {
            if (!listfragment.get(1).equals(mFloatGiftFragment)) {
                replaceFragment(1, mFloatGiftFragment);
            }
            viewpage.setCurrentItem(1, false);
            onClickable(floating_gift_layout);
        } else if (floating_charge_layout != null && v.getId() == floating_charge_layout.getId()) {
            if (!listfragment.get(2).equals(mFloatChargeFragment)) {
                replaceFragment(2, mFloatChargeFragment);
            }
            viewpage.setCurrentItem(2, false);
            onClickable(floating_charge_layout);
        } else if (floating_server_layout != null && v.getId() == floating_server_layout.getId()) {
            if (!listfragment.get(3).equals(mFloatServerFragment)) {
                replaceFragment(3, mFloatServerFragment);
            }
            viewpage.setCurrentItem(3, false);
            onClickable(floating_server_layout);
        } else if (floating_user_layout != null && v.getId() == floating_user_layout.getId()) {
            if (!listfragment.get(4).equals(mFloatUserFragment)) {
                replaceFragment(4, mFloatUserFragment);
            }
            viewpage.setCurrentItem(4, false);
            onClickable(floating_user_layout);
        }
    }

    /**
     * 底部状态更改
     */
    private void onClickable(View v) {
        // Every tab is reset first, so after the call exactly the tab passed in is highlighted.
        floating_message_iv.setSelected(false);
        floating_message_tv.setTextColor(ContextCompat.getColor(this,R.color.color_979797));
        
        floating_gift_iv.setSelected(false);
        floating_gift_tv.setTextColor(ContextCompat.getColor(this,R.color.color_979797));
        
        floating_charge_iv.setSelected(false);
        floating_charge_tv.setTextColor(ContextCompat.getColor(this,R.color.color_979797));
        
        floating_server_iv.setSelected(false);
        floating_server_tv.setTextColor(ContextCompat.getColor(this,R.color.color_979797));
        
        floating_user_iv.setSelected(false);
        floating_user_tv.setTextColor(ContextCompat.getColor(this,R.color.color_979797));
        
        // Tabs are matched by reference. Each branch posts an event that subscribers such as
        // FloatFunctionFragment react to, except the user tab, which posts none.
        if (v == floating_message_layout) {
            EventBus.getDefault().post(new MessageEvent("floating_message_layout"));
            selectView(floating_message_iv,floating_message_tv);
        } else if (v == floating_gift_layout) {
            EventBus.getDefault().post(new GiftEvent("floating_gift_layout"));
            selectView(floating_gift_iv,floating_gift_tv);
        } else if (v == floating_charge_layout) {
            EventBus.getDefault().post(new FunctionEvent("floating_charge_layout"));
            selectView(floating_charge_iv,floating_charge_tv);
        } else if (v == floating_server_layout) {
            EventBus.getDefault().post(new ServerEvent("floating_server_layout"));
            selectView(floating_server_iv,floating_server_tv);
        } else if (v == floating_user_layout) {
            selectView(floating_user_iv,floating_user_tv);
        }
    }
    
    /**
     * 设置选中
     * */
    private void selectView(ImageView iv,TextView tv){
        // The selected state lets the icon's drawable show its selected look, and the text takes
        // the color_fe7901 colour.
        iv.setSelected(true);
        tv.setTextColor(ContextCompat.getColor(this,R.color.color_fe7901));
    }

    @Override
    public void onBackPressed() {
        // Unlike the backdrop path, this calls the listener without checking isShowFloatView.
        onFloatActivityCloseListener.onFloatActivityClose("finish");
        FloatActivity.this.finish();
        if (YTAppService.isPortrait == 1) {
            overridePendingTransition(0, R.anim.float_slide_out_bottom);
        } else {
            overridePendingTransition(0, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onResume() {
        // The orientation is applied before super.onResume runs.
        YTAppService.setScreenOrientation(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The flag is cleared whenever the activity stops, whether it finished or was only hidden.
        YTAppService.isFloatActivityShow = false;
        super.onStop();
    }
}
