/*
 * Floating-window personal-data screen that inflates its layout, sets the title and a submit label
 * on the right, and finds the nickname, sex and birthday fields. Only the back button gets a click
 * listener, and it returns to FloatUserFragment.
 */
package com.game.sdk.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;

public class FloatUserInfoFragment extends Fragment implements View.OnClickListener{
	private RelativeLayout float_back;
	private TextView title_tv,title_right_tv;
	protected LayoutInflater inflater;
	
	private EditText info_nickname_et;
	private TextView info_sex_tv,info_birthday_tv;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the host activity's inflater rather than the parameter, and inflates with no
		// parent.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.float_user_info_fragment, null);
		view.setClickable(true);
		initView();
		return view;
	}
	private View view;
	
	private void initView() {
		title_tv=view.findViewById(R.id.title_tv);
		title_right_tv=view.findViewById(R.id.title_right_tv);
		float_back=view.findViewById(R.id.float_back);
		title_tv.setText(getString(R.string.person_data_string));
		// Unlike the other screens, the right title text stays visible here and shows the submit
		// label.
		title_right_tv.setText(getString(R.string.submit));
		float_back.setVisibility(View.VISIBLE);
		float_back.setOnClickListener(this);
		
		info_nickname_et=view.findViewById(R.id.info_nickname_et);
		info_sex_tv=view.findViewById(R.id.info_sex_tv);
		info_birthday_tv=view.findViewById(R.id.info_birthday_tv);
		
	}
	@Override
	public void onClick(View v) {
		// Only float_back is given this listener in initView, so a click reaches this method only
		// through the back button.
		if (float_back != null
				&& v.getId() == float_back.getId()) {
			((FloatActivity) getActivity()).replaceFragment(
					4, new FloatUserFragment());
		} else if (info_sex_tv != null
				&& v.getId() == info_sex_tv.getId()) {
			
		} else if (info_birthday_tv != null
				&& v.getId() == info_birthday_tv.getId()) {
			
		} 
	}
	
}
