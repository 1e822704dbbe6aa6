/*
 * Hosts the login flow as a stack of views, starting with LoginView and moving between steps with
 * pushView2Stack and popViewFromStack. One click listener and one OnUpdateUiListener are passed to
 * the child views, so their buttons and step results come back here to push or pop the next view.
 * A code posted as a WxCodeEvent is forwarded to LoginView.wxLogin. Backing out of the last view
 * reports a cancellation to the static loginlistener.
 */
package com.game.sdk.module.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.game.sdk.R;
import com.game.sdk.api.Constants;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.eventbus.WxCodeEvent;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnUpdateUiListener;
import com.game.sdk.module.widget.LoginView;
import com.game.sdk.module.widget.RegisterAgreementDialog;
import com.game.sdk.module.widget.RegisterCodeView;
import com.game.sdk.module.widget.RegisterTelView;
import com.game.sdk.module.widget.RegisterTryPlayView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private LoginView login;
    /**
     * Static and set by the caller before launch. It is handed to LoginView and
     * RegisterTryPlayView and is called on cancel, so it must be non-null.
     */
    public static OnLoginListener loginlistener;
    public String usertelephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before login is built and unregistered in onDestroy, so onWxCodeEvent can
        // fire at any point while this activity exists.
        EventBus.getDefault().register(this);
        login = new LoginView(this, loginlistener);
        login.setRegisterOnClick(onClick);
        pushView2Stack(login.getContentView());
    }

    /**
     * EventBus 的方法事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxCodeEvent(WxCodeEvent event) {
        String code = event.getCode();
        Log.d("loginActivity ", "wx_code="+code);
        // Guards against an event that arrives before onCreate has assigned login.
        if (login!=null){
            login.wxLogin(code);
        }

    }

    public OnUpdateUiListener onUpdateUiListener = new OnUpdateUiListener() {

        @Override
        public void onUpdateUi(String view, String viewType, String msg) {
            // The view name decides the step. After the phone entry view, that view is swapped for
            // a code view carrying the same viewType and number. After the code view, the flow
            // returns to the login view with the number filled in as the user name.
            if (view.equals("RegisterTelView")) {
                usertelephone = msg;
                popViewFromStack();
                RegisterCodeView codeView = new RegisterCodeView(LoginActivity.this, onUpdateUiListener, viewType,
                        msg);
                pushView2Stack(codeView.getContentView());
                codeView.setOnClick(onClick);
            } else if (view.equals("RegisterCodeView")) {
                usertelephone = msg;
                popViewFromStack();
                login.setUserName(usertelephone);
            }
        }
    };


    /**
     * Lets RegisterTryPlayView decide when its view is shown: the activity pushes it only when
     * OneKeyRegister calls toRegister.
     */
    public interface onRegisterBack {
        void toRegister();
    }


    /**
     * Shared with the child views through setOnClick, so this one listener routes clicks by view
     * id across all steps.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.forget_pwd_tv) {
                RegisterTelView view = new RegisterTelView(LoginActivity.this, onUpdateUiListener, "forget_pwd_mail");
                pushView2Stack(view.getContentView());
                view.setOnClick(onClick);

            } else if (v.getId() == R.id.try_play_layout) {
                //試玩從這裡過來的
                final RegisterTryPlayView registerTryPlayView = new RegisterTryPlayView(LoginActivity.this, loginlistener);
                // The try-play and register buttons build the same view and use the same callback.
                registerTryPlayView.OneKeyRegister(new onRegisterBack() {
                    @Override
                    public void toRegister() {
                        pushView2Stack(registerTryPlayView.getContentView());
                    }
                });
                registerTryPlayView.setOnClick(onClick);
            } else if (v.getId() == R.id.register_tv) {
                //註冊從這裡過來的
                final RegisterTryPlayView registerTryPlayView = new RegisterTryPlayView(LoginActivity.this, loginlistener);
                registerTryPlayView.OneKeyRegister(new onRegisterBack() {
                    @Override
                    public void toRegister() {
                        pushView2Stack(registerTryPlayView.getContentView());
                    }
                });
                registerTryPlayView.setOnClick(onClick);
            } else if (v.getId() == R.id.back_login_tel) {
                // Each back button in a child view only pops the current view.
                popViewFromStack();

            } else if (v.getId() == R.id.back_login_vcode) {
                popViewFromStack();

            } else if (v.getId() == R.id.back_login_tryplay) {
                popViewFromStack();

            } else if (v.getId() == R.id.register_agreement_tv) {
                String url = Constants.URL_AGREEMENT;
                RegisterAgreementDialog forceDialog = new RegisterAgreementDialog(LoginActivity.this, url);
                forceDialog.show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (!isTop()) {
            popViewFromStack();

        } else {
            popViewFromStack();
            // Cancelling from the last view reports code 2 with the cancel text to loginlistener.
            LoginErrorMsg loginError = new LoginErrorMsg(2, getString(R.string.cancel_login_string));
            loginlistener.loginError(loginError);

        }
    }

    @Override
    protected void onResume() {
        // The screen orientation is applied before super.onResume on every resume.
        YTAppService.setScreenOrientation(LoginActivity.this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
