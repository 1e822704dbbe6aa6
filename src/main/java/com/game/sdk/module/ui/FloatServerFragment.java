/*
 * Shows customer-service contact details and a downloadable image. The details are read from
 * YTAppService.responseInitBean, which must be set before the view is created because initView
 * dereferences it. Tapping the phone line opens the dialer with that number, and a long press on
 * the image saves it locally through SaveImageViewLocal. The image is not loaded when the view is
 * created; each ServerEvent starts a DownImage task that fetches it off the UI thread and places
 * it on the screen.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.eventbus.ServerEvent;
import com.game.sdk.util.SaveImageViewLocal;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatServerFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    protected LayoutInflater inflater;
    private View view;
    private TextView title_tv, title_right_tv;
    private ImageView server_app_icon_iv;
    private TextView server_tel_tv;
    private TextView server_qq_tv;
    private TextView server_time_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
        view = inflate.inflate(R.layout.float_server_fragment, null);
        // A clickable root takes the touches on its empty areas, so they do not reach views
        // beneath this fragment.
        view.setClickable(true);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FloatActivity) context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // Each event starts a new task, so repeated events fetch the image again.
        new DownImage().execute();
    }

    private void initView() {
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        server_app_icon_iv = (ImageView) view.findViewById(R.id.server_app_icon_iv);
        server_tel_tv = (TextView) view.findViewById(R.id.server_tel_tv);
        server_qq_tv = (TextView) view.findViewById(R.id.server_qq_tv);
        server_time_tv = (TextView) view.findViewById(R.id.server_time_tv);
        title_tv.setText(activity.getString(R.string.service_string));
        title_right_tv.setVisibility(View.GONE);

        // Each line is a localized label followed by the value from the init response. The view
        // named server_qq_tv gets the wx value.
        server_tel_tv.setText(activity.getString(R.string.service_phone_string) + YTAppService.responseInitBean.getCustomerService().getTel());
        server_qq_tv.setText(activity.getString(R.string.service_wechat_string) + YTAppService.responseInitBean.getCustomerService().getWx());
        server_time_tv.setText(activity.getString(R.string.service_work_time_string) + YTAppService.responseInitBean.getCustomerService().getService_time());

        server_tel_tv.setOnClickListener(this);

        server_app_icon_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new SaveImageViewLocal(activity, "qrcode_wxopen").SaveImageView(server_app_icon_iv);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (server_tel_tv != null && v.getId() == server_tel_tv.getId()) {
            // The dialer opens only when a number is present. ACTION_DIAL fills in the number
            // without placing the call.
            if (!TextUtils.isEmpty(YTAppService.responseInitBean.getCustomerService().getTel())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + YTAppService.responseInitBean.getCustomerService().getTel()));
                // NEW_TASK lets the dial intent start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute hands the bitmap back on the UI
     * thread.
     */
    class DownImage extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap;
            // The random query value makes each request address different, so an HTTP cache does
            // not return an earlier copy of the image.
            String imgUrl = "https://sdk.example/sdk/imgmm/qrcode_wxopen.png?" + new Random().nextInt();
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream inputStream = new URL(imgUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, and passing null to setImageBitmap leaves the image
                // view empty.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            server_app_icon_iv.setImageBitmap(bitmap);
        }
    }

}
