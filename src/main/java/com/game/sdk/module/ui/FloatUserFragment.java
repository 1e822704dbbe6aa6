/*
 * Floating-window settings screen that shows the username and real-name status and opens the
 * real-name, account and password screens. Status comes from YTAppService.main_reBate: "0" shows
 * the arrow and keeps the real-name row clickable, and any other value shows the verified label
 * and disables the row. A RealNameSuccessEvent sets the flag to "1" and refreshes the row.
 * EventBus registration happens in onCreateView and is undone in onDestroy.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.eventbus.RealNameSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**悬浮窗用户信息界面
 *
 */
public class FloatUserFragment extends Fragment implements View.OnClickListener{
	private TextView title_tv,title_right_tv,user_id_tv,real_name_already;
	private RelativeLayout user_verified_layout,
	 user_account_layout,
	 user_info_layout;
	private ImageView real_name_arrow;
	protected LayoutInflater inflater;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EventBus.getDefault().register(this);
		view = layoutInflater.inflate(R.layout.float_user_fragment, null);
		view.setClickable(true);
		initView();
		return view;
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRealNameSuccessEvent(RealNameSuccessEvent event) {
		// The shared flag is written before the refresh, so isRealName and any other reader see
		// the verified state.
		YTAppService.main_reBate = "1";
		isRealName();
	}
	private View view;
	private Activity mActivity;
	
	/**
	 * Only the exact string "0" counts as unverified; any other value is shown as verified.
	 */
	private void isRealName() {
		if (YTAppService.main_reBate.equals("0")) {
			real_name_already.setVisibility(View.GONE);
			real_name_arrow.setVisibility(View.VISIBLE);
			user_verified_layout.setClickable(true);
		}else {
			real_name_already.setVisibility(View.VISIBLE);
			real_name_arrow.setVisibility(View.GONE);
			user_verified_layout.setClickable(false);
		}
	}
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Stored as a FloatActivity so changeToAnotherFragment can cast it back for
		// replaceFragment.
		this.mActivity = (FloatActivity) activity;
	}
	private void initView() {
		title_tv=view.findViewById(R.id.title_tv);
		title_right_tv=view.findViewById(R.id.title_right_tv);
		title_tv.setText(getString(R.string.setting_string));
		title_right_tv.setVisibility(View.GONE);
		
		user_id_tv=view.findViewById(R.id.user_id_tv);
		user_verified_layout=view.findViewById(R.id.user_verified_layout);
		user_account_layout=view.findViewById(R.id.user_account_layout);
		user_info_layout=view.findViewById(R.id.user_info_layout);
		real_name_already=view.findViewById(R.id.real_name_already);
		real_name_arrow=view.findViewById(R.id.real_name_arrow);
		
		user_verified_layout.setOnClickListener(this);
		user_account_layout.setOnClickListener(this);
		user_info_layout.setOnClickListener(this);
		
		// The username is read once, when the view is created, from the shared userinfo.
		user_id_tv.setText(YTAppService.userinfo.username);
		isRealName();
	}

	@Override
	public void onClick(View v) {
		if (user_verified_layout != null
				&& v.getId() == user_verified_layout.getId()) {
			changeToAnotherFragment(new FloatUserVerifiedFragment());
		} else if (user_account_layout != null
				&& v.getId() == user_account_layout.getId()) {
			changeToAnotherFragment(new FloatUserAccountFragment());
		} else if (user_info_layout != null
				&& v.getId() == user_info_layout.getId()) {
			// The user_info_layout row opens the password-change screen.
			changeToAnotherFragment(new FloatUserAccountPwdFragment());
		} 
	}

	/**
	 * Every navigation from this screen goes through here, passing 4 as the first argument of
	 * replaceFragment.
	 */
	private void changeToAnotherFragment(Fragment fragment) {
		((FloatActivity) mActivity).replaceFragment(
				4, fragment);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
