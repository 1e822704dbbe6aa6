/*
 * Shows a full-screen dialog holding a close icon and label, and records where that icon sits on
 * screen so a dragged view can be hit-tested against it. Once the dialog window gains or loses
 * focus, the icon's screen bounds are stored in four fields that the getters return. setStatuView
 * switches the icon and the label colour between the "will close" and normal looks. Views exist
 * only after onCreate, so setStatuView needs the dialog shown first, and the bounds read as 0
 * until the first focus change.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.game.sdk.R;
import com.game.sdk.util.Logger;

public class CloseFloatDialog extends Dialog {
	private Activity mContext;
	private TextView float_close_tv;
	private ImageView float_close_iv;
	private RelativeLayout float_close_layout;
	private LayoutInflater inflater;
	private View content_view;
	private int left,top,right,bottom;
	

	public CloseFloatDialog(Activity context,int theme) {
		super(context,theme);
		mContext=context;
	}
	public CloseFloatDialog(Activity context) {
		super(context,R.style.Dialog_Fullscreen);
		mContext = context;
	}
   
	/**
	 * Views are looked up from the inflated layout, not the dialog, so they must be read after
	 * setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(R.layout.float_close_bg, null);
		setContentView(content_view);
		float_close_layout=(RelativeLayout)content_view.findViewById(R.id.float_close_layout);
		float_close_iv=(ImageView)content_view.findViewById(R.id.float_close_iv);
		float_close_tv=(TextView)content_view.findViewById(R.id.float_close_tv);
	}
	
	/**
	 * True selects the close-state drawable with the orange-named colour; false restores the
	 * default drawable and white text.
	 */
	public void setStatuView(boolean isFloatClose){
		if(isFloatClose){
			float_close_iv.setBackgroundResource(R.drawable.sdk_float_close_true);
			float_close_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff8400));
		}else{
			float_close_iv.setBackgroundResource(R.drawable.sdk_float_close_false);
			float_close_tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_white));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getLocationOnScreen gives absolute coordinates, which match the raw touch coordinates
		// the drag code compares against.
		int[] location = new int[2];
		float_close_iv.getLocationOnScreen(location); 
		left = location[0];
		top = location[1];
		// Right and bottom are screen origin plus view size, e.g. left 500 with getLeft 20 and
		// getRight 120 gives right 600.
		right = float_close_iv.getRight()-float_close_iv.getLeft()+left;
		Logger.msg("Dialog,right="+right+"--getRight="+float_close_iv.getRight()+";getLeft="+float_close_iv.getLeft()+";left="+left);
		bottom = float_close_iv.getBottom()-float_close_iv.getTop()+top;
		Logger.msg("Dialog,bottom="+bottom+"--getBottom="+float_close_iv.getBottom()+";getTop="+float_close_iv.getTop()+";top="+top);
	}
	
	/**
	 * All four bounds stay 0 until onWindowFocusChanged has run.
	 */
	public int getLeft() {
		return left;
	}
	public int getRight() {
		return right;
	}
	public int getTop() {
		return top;
	}
	public int getBottom() {
		return bottom;
	}
	
	
}
