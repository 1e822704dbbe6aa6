/*
 * Provides one page of FloatActivity that shows an image fetched from the network whenever its tab
 * is selected. The fragment registers with EventBus in onCreateView and unregisters in onDestroy.
 * Each FunctionEvent starts a new DownImage task, which downloads in the background and puts the
 * bitmap into float_function_iv on the main thread. A long press on that image hands it to
 * SaveImageViewLocal under the name "qrcode_app".
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.module.eventbus.FunctionEvent;
import com.game.sdk.util.SaveImageViewLocal;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本功能
 */
public class FloatFunctionFragment extends Fragment {

    private View view;
    private Activity activity;
    private TextView title_tv, title_right_tv;
    private ImageView float_function_iv;
	protected LayoutInflater inflater;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	EventBus.getDefault().register(this);
        view = inflaters.inflate(R.layout.float_function_list_fragment, null);
        view.setClickable(true);
    	
        initView();

        return view;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a FloatActivity; any other host
        // throws ClassCastException.
        this.activity = (FloatActivity) context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionEvent(FunctionEvent event) {
    	// An AsyncTask instance can run only once, so each event creates a fresh one.
    	new DownImage().execute();
    }

    private void initView() {
        /*标题*/
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        title_tv.setText(activity.getString(R.string.activity_string));
        title_right_tv.setVisibility(View.GONE);

        float_function_iv = (ImageView) view.findViewById(R.id.float_function_iv);
        
        float_function_iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				SaveImageViewLocal saveImageViewLocal = new SaveImageViewLocal(activity, "qrcode_app");
		    	saveImageViewLocal.SaveImageView(float_function_iv);
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
   class DownImage extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // A random integer goes in the query string so each request URL differs, for example
            // ending in "?-51234", which keeps a cached copy from being returned.
            String imgUrl = "https://sdk.host.example/sdk/imgmm/qrcode_app.png?"+new Random().nextInt();
            try (InputStream in = new URL(imgUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any network or decode failure leaves bitmap null.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; if the download or decode failed, the null bitmap clears
            // the image.
            float_function_iv.setImageBitmap(bitmap);
        }
    }
}
