/*
 * Keeps one floating ball in an overlay window that can be dragged, docked to a screen edge,
 * dropped on a close target, or tapped to open FloatActivity. Creation inflates the layout, then
 * after 200 ms popupHandler adds it to the WindowManager and wires the image, touch and click
 * listeners. During a drag the touch listener moves the window, shows CloseFloatDialog in the
 * middle band of the screen and tests the ball against its icon. On release the ball docks left or
 * right, and three seconds later handler swaps in an edge image. The window manager, layout,
 * params and context are static, so every call goes through the single instance.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.game.sdk.R;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.interfaceimpl.OnFloatActivityCloseListener;
import com.game.sdk.module.ui.FloatActivity;

public class FloatViewImpl {
	/******************************* 单例模式实现悬浮球 ***********************************/
	protected static final String TAG = "FloatActivity";
	private static Context mContext;
	private static WindowManager mWindowManager;
	private static RelativeLayout mFloatLayout;
	private static WindowManager.LayoutParams wmParams;
	private ImageSwitcher mFloatView;
	private int ScreenWidth;// 手机屏幕的宽度

	private int ViewRawX;
	private int ViewRawY;
	private boolean isShow = false;
	private Activity mActivity;
	private boolean isFloatClose = false;
	private CloseFloatDialog closeFloatDialog;
	/**
	 * Message code shared by Pullover, which schedules the delayed dock, and handler, which runs
	 * it.
	 */
	private final int DOCK_TO_EDGE = 1;
	private boolean isleft = true;// 标记在悬浮球在屏幕的左边还是右边
	private float downRawX, downRawY;// where the touch went down, to tell a drag from a tap

	private FloatViewImpl(Activity context) {
		init(context.getApplicationContext());
		this.mActivity = context;
	}
	
	private static FloatViewImpl instance;

	/**
	 * Only the first call builds the instance, so the Activity passed later is ignored and
	 * mActivity stays the first one; later calls just re-show an existing layout.
	 */
	public static synchronized FloatViewImpl getInstance(
			Activity context) {
		if (instance == null) {
			instance = new FloatViewImpl(context);
		}
		if(mFloatLayout != null){
			// 显示悬浮球
			ShowFloat();
		}
		return instance;
	}


	protected void init(Context context) {
		mContext = context;
		createFloatView();
	}

	// 创建悬浮球，初始化悬浮球位置
	private void createFloatView() {
		// Guarded by the static layout, so a second call while the ball exists changes nothing;
		// ScreenWidth is set only here.
		if (mFloatLayout == null) {
			wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(dm);
			ScreenWidth = dm.widthPixels;
			Log.i("FloatActivity", "mWindowManager--->" + mWindowManager);
			// From Android O onward overlay windows must use TYPE_APPLICATION_OVERLAY.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}

			wmParams.format = PixelFormat.RGBA_8888;
			// Not focusable, so key input keeps going to the window underneath.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = 0;
			wmParams.y = 0;
			// 悬浮球 所需的宽高
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mFloatLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.float_layout, null);
			// Adding the view is deferred to popupHandler; init() then runs after addView so
			// listeners are attached to a window that is already shown.
			popupHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// If addView throws, init() is skipped and mFloatView stays null, so no
					// listeners are attached.
					mWindowManager.addView(mFloatLayout, wmParams);
					init();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void init() {
		mFloatView = (ImageSwitcher) mFloatLayout.findViewById(R.id.iv_float);
		// 设置提供要显示的视图的工厂
		mFloatView.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				return new ImageView(mContext);
			}
		});

		mFloatView.setImageResource(R.drawable.floating_icon_qw);
		mFloatView.setAlpha(0.4f);// 设置透明度
		// Measuring with UNSPECIFIED fills getMeasuredWidth/Height before layout, which the touch
		// maths needs.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		OnFloatViewTouchListener();

		FloatActivity.OnActivityCloseListener(onFloatActivityCloseListener);

		mFloatView.setOnClickListener(onclick);
		// ViewRawX and ViewRawY start at 0, so the first dock puts the ball at the top-left and
		// starts the three-second timer.
		Pullover();
	}

	private OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The touch listener is removed while FloatActivity is open and re-attached only when
			// it reports "finish".
			if (v.getId() == mFloatView.getId()) {
				mFloatView.setOnTouchListener(null);
				hidFloat();
				YTAppService.isFloatActivityShow = true;
				Intent intent = new Intent(mContext, FloatActivity.class);
				mActivity.startActivityForResult(intent,100);
				if (YTAppService.isPortrait == 1)
					mActivity.overridePendingTransition(R.anim.float_slide_in_bottom, 0);
				else {
					mActivity.overridePendingTransition(R.anim.slide_in_left, 0);
				}
			}
		}
	};

	private OnFloatActivityCloseListener onFloatActivityCloseListener = new OnFloatActivityCloseListener() {

		@Override
		public void onFloatActivityClose(String msg) {
			// Any other message leaves the ball hidden and without a touch listener; it also stays
			// hidden when isShowFloatView is false.
			if (msg.equals("finish")) {
				if(YTAppService.isShowFloatView){
				ShowFloat();
				OnFloatViewTouchListener();
			}
		}
	}
 };

	/**
	 * floatView touch
	 */
	private void OnFloatViewTouchListener() {
		mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The close dialog appears only while the finger is more than one ball width from
				// both edges, e.g. a 1080 px screen with a 100 px ball gives the band 100 to 980.
				if (mFloatView.getMeasuredWidth() < event.getRawX()
						&& event.getRawX() < (ScreenWidth - mFloatView.getMeasuredWidth())) {
					if (closeFloatDialog == null) {
						closeFloatDialog = new CloseFloatDialog(mActivity);
						closeFloatDialog.show();
					}
					if (!closeFloatDialog.isShowing()) {
						closeFloatDialog.show();
					}
				}

				mFloatView.setInAnimation(null);
				mFloatView.setOutAnimation(null);

				mFloatView.setImageResource(R.drawable.floating_icon_qw);
				mFloatView.setAlpha(1f);
				wmParams.alpha = 10f;
				// Every event, down included, re-centres the window under the finger.
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isFloatClose = false;
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (closeFloatDialog != null && closeFloatDialog.isShowing()) {
						int leftFloat = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						int rightFloat =  (int) event.getRawX() + mFloatView.getMeasuredWidth() / 2;
						int topFloat = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2;
						int bottomFloat =  (int) event.getRawY() + mFloatView.getMeasuredHeight() / 2;
						// True only when the ball's rectangle lies strictly inside the icon
						// bounds, e.g. icon 500–600 × 1500–1600 with a 60 px ball at (550, 1550)
						// gives 520–580 × 1520–1580, which is inside.
						isFloatClose = !(leftFloat <= closeFloatDialog.getLeft() || rightFloat >= closeFloatDialog.getRight() || topFloat <= closeFloatDialog.getTop() || bottomFloat >= closeFloatDialog.getBottom());
						closeFloatDialog.setStatuView(isFloatClose);
					}
					break;
				case MotionEvent.ACTION_UP:
					// ViewRawX is the ball's left edge at release, and Pullover compares it with
					// half the screen width.
					ViewRawX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
					ViewRawY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
					// 判断全局触摸是在悬浮球的中心点 还是 在屏幕的哪边
					Pullover();
					if (closeFloatDialog != null && closeFloatDialog.isShowing()) {
						closeFloatDialog.dismiss();
					}
					
					// isFloatClose keeps the value from this touch's last move over the close
					// dialog, so releasing over the icon hides the ball.
					if(isFloatClose){
						//关闭悬浮球
						hidFloat();
					}
					break;
				}
				// A release after a drag is consumed, so only a tap reaches the click listener
				// that opens FloatActivity.
				return event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getRawX() - downRawX,
						event.getRawY() - downRawY) > ViewConfiguration.get(mContext).getScaledTouchSlop();
			}
		});
	}

	private void Pullover() {
		// 获取屏幕的宽度
		int screen_width = mWindowManager.getDefaultDisplay().getWidth();
		// The ball goes to x 0, or to x = screen width when its left edge is past the middle, e.g.
		// 600 > 540 on a 1080 px screen docks right; y keeps the release height.
		wmParams.x = 0;
		wmParams.y = ViewRawY;
		isleft = true;
		if (ViewRawX > screen_width / 2) {
			wmParams.x = screen_width;
			isleft = false;
		}
		// 更新浮动窗口位置参数
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		/******************** 悬浮球3秒种之后 靠到左右两边去 *****************/
		handler.removeMessages(DOCK_TO_EDGE);
		// Pending dock messages are cleared first, so only the three seconds after the last
		// release count.
		Message msg = handler.obtainMessage(DOCK_TO_EDGE);
		handler.sendMessageDelayed(msg, 3 * 1000);
	}

	/**
	 * 销毁悬浮球
	 */
	public static void removeFloat() {
		try {
			if (mFloatLayout != null) {
				mFloatLayout.removeAllViews();
				if (mWindowManager != null) {
					mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				}
				mWindowManager.removeView(mFloatLayout);
				mFloatLayout = null;
			}
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without an instance; otherwise it makes an existing layout visible or rebuilds
	 * it through createFloatView.
	 */
	public static void ShowFloat() {
		try {
			if(FloatViewImpl.instance != null){
				if (mFloatLayout != null) {
					mFloatLayout.setVisibility(View.VISIBLE);
				}else{
					FloatViewImpl.instance.createFloatView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GONE keeps the window attached, so ShowFloat can bring it back without re-adding it.
	 */
	public static void hidFloat() {
		if (mFloatLayout != null) {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The slide animations and the image follow the side chosen by the last Pullover, and
			// the alpha drops to 0.6 unless mActivity is finishing.
			if (msg.what == DOCK_TO_EDGE) {
				 if (isleft) {
					 mFloatView.setInAnimation(AnimationUtils.loadAnimation(mContext,
					 R.anim.float_slide_in_left));
					 mFloatView.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					 R.anim.float_slide_out_left));
					 mFloatView.setImageResource(R.drawable.floating_icon_right_qw);
				 } else {
					 mFloatView.setInAnimation(AnimationUtils.loadAnimation(mContext,
					 R.anim.float_slide_in_right));
					 mFloatView.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					 R.anim.float_slide_out_right));
					 mFloatView.setImageResource(R.drawable.floating_icon_left_qw);
				 }
				if (!mActivity.isFinishing()) {
					if (mWindowManager != null && mFloatLayout != null) {
						mFloatView.setAlpha(0.6f);
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					}
				}

			}
		}
	};

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}

}
