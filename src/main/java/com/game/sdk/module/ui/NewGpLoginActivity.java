/*
 * Runs a Google sign-in, passes the resulting account details to the game's login server, and
 * reports the outcome to a static listener before closing. onStart reuses a cached Google account
 * or launches the sign-in screen, and onActivityResult feeds that screen's result through
 * handleSignInResult. Both routes end in updateUI, which posts the account, or null on failure, to
 * mHandler. The handler either reports an error or calls getGpLogin, whose network callback stores
 * credentials and session fields in YTAppService's static state. Every success or failure path
 * notifies loginlistener and finishes the activity, so that listener must be set before the
 * activity starts.
 */
package com.game.sdk.module.ui;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.ToastUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no layout of its own in the shown code, since onCreate sets no content view and the activity
 * only drives the sign-in flow and its callbacks.
 */
public class NewGpLoginActivity extends BaseActivity {
    private static final String TAG = "NewGpLoginActivity";
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores any result whose
     * code differs from it.
     */
    public static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Static and public so the caller can set it before starting the activity; every exit path
     * calls it without a null check.
     */
    public static OnLoginListener loginlistener;
    /**
     * Static, so a new login replaces it, and on success the same object becomes
     * YTAppService.userinfo.
     */
    private static UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the Google client is built, so userInfo holds device and agent fields before
        // onStart can start any login path.
        initData();
        Log.d(TAG, "onCreate");
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.server_client_id)).requestEmail().build();

        // The options request an ID token for the server client ID in resources; getGpLogin later
        // forwards that token to the server.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    /**
     * Copies device and agent identifiers from YTAppService and blanks the username and password,
     * which the server response fills in later.
     */
    private void initData() {
        userInfo=new UserInfo();
        userInfo.imeil = YTAppService.dm.imeil;
        userInfo.deviceinfo = YTAppService.dm.deviceinfo;
        userInfo.agent = YTAppService.agentid;
        userInfo.username = "";
        userInfo.password = "";
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");
        // Check for existing Google Sign In account, if the user is already signed in
        //the GoogleSignInAccount will be non-null.do user logined and return
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // A cached account skips the sign-in screen entirely and goes straight to the server
        // login.
        if (account != null) {
            Log.d(TAG, "onStart  account != null");
            updateUI(account);
        } else {
            Log.d(TAG, "onStart  account = null");
            signIn();
        }


    }

    /**
     * Handler with no Looper argument, bound to the thread that creates the activity instance, so
     * messages from updateUI, including those from Task callbacks, are handled on that thread.
     */
    final Handler mHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled; updateUI always sends 0, with the account or null as obj.
            if(msg.what== 0){
                GoogleSignInAccount account = (GoogleSignInAccount) msg.obj;
                if (account != null) {
                    try{
                        String personName = account.getDisplayName();
                        //getGivenName 返回名字 getDisplayName返回firstName lastName组合名字
                        String personGivenName = account.getGivenName();
                        String personFamilyName = account.getFamilyName();
                        String personAvatar = "";
                        if(account.getPhotoUrl()!= null)
                            personAvatar = account.getPhotoUrl().toString();

                        String personId = account.getId();
                        String personToken = account.getIdToken();
                        // The given and family names read above are not passed on; the server gets
                        // the display name, the avatar URL or "" when there is no photo, the ID,
                        // the ID token and the email.
                        getGpLogin(account.getDisplayName(), personAvatar, personId,personToken, account.getEmail());

                    }catch (Exception e){
                        // Any exception while reading the account or starting the server call
                        // shows a toast and finishes, but does not call loginlistener.
                        e.printStackTrace();
                        ToastUtil.getInstance(NewGpLoginActivity.this, getString(R.string.login_failed_string)).show();
                        finish();
                    }
                } else {
                    //gp登录失败
                    ToastUtil.getInstance(NewGpLoginActivity.this, getString(R.string.login_failed_string)).show();
                    // A null account means Google sign-in failed, so the listener gets error code
                    // 0 with the localized failure text.
                    loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
                    finish();
                }

            }

        }
    };
    //从google account 结果中解析用户信息
    private void updateUI(GoogleSignInAccount account) {

        // The logging below reads account.getAccount().name and .type, which assumes the account
        // carries an Android Account object.
        if(account!=null) {
            Log.d(TAG, "Got cached sign-in");

            String personId = account.getId();
            Account androidAccount = account.getAccount();
            //getGivenName 返回名字 getDisplayName返回firstName lastName组合名字
            String displayName = account.getDisplayName();
            String GivenName = account.getGivenName();
            String Familyname = account.getFamilyName();
            String msg = String.format(
                    "sign-in: %s-%s-%s-%s-%s-%s",
                    personId,
                    androidAccount.name, androidAccount.type, displayName,
                    GivenName,
                    Familyname

            );

            Log.d(TAG, msg);
            Log.d(TAG, "handleSignInResult id "+account.getId());
            Log.d(TAG, "handleSignInResult email "+ account.getEmail());

            // Both branches route through mHandler instead of acting directly, so the handler
            // holds all the success and failure handling in one place.
            Message message = new Message();
            message.obj = account;
            message.what = 0;
            mHandler.sendMessage(message);

        }else{
            Message message = new Message();
            message.obj = null;
            message.what = 0;
            mHandler.sendMessage(message);

        }
    }

    private void signIn() {
        Log.i(TAG, "signIn: ");
        // Guards against stacking a second loading dialog when sign-in is launched while one is
        // already showing.
        if(!DialogUtil.isShowing())
            DialogUtil.showDialog(this,"loading...");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result returns to onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // Once sign-out completes, updateUI(null) runs the failure path, which reports a login
        // error to the listener and finishes the activity.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    private void revokeAccess() {
        // Like signOut, completion ends in updateUI(null), so the listener receives a login error.
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        Log.d(TAG, "onActivityResult");
        // getSignedInAccountFromIntent returns an already-completed Task, so the result can be
        // read synchronously in handleSignInResult.
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult requestCode ="+requestCode);
            // The Task returned from this call is always completed, no need to attach a listener.
            //googleSignIn登录成功后返回的登录信息，包括token，email，id等
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            Log.d(TAG, "handleSignInResult");
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.

            ToastUtil.getInstance(NewGpLoginActivity.this, "failed code=" + e.getStatusCode()).show();
            Log.d(TAG, "signInResult:failed code=" + e.getStatusCode());
            Log.d(TAG, "signInResult:failed status=" + e.getStatus());
            // Shows the raw status code as a toast first, then follows the same null path as a
            // missing account, giving the listener code 0.
            updateUI(null);
        }
    }





    /**
     * Every outcome of the server call finishes the activity: success, a non-1 code, a JSON error,
     * or a transport failure in onInitFail.
     */
    private void getGpLogin(String nickName, String photoUrl, String id, String idToken, String email) {
        LoginUtil.getGpLogin(this,nickName,photoUrl,id,idToken,email,new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                LogincallBack callBack = new LogincallBack();
                // Only code 1 counts as success; a null result or any other code takes the else
                // branch.
                if(result!=null&&result.code==1){
                    try {
                        //自动登录成功后，将账号密码存本地
                        //uid token name
                        String data = result.data;
                        JSONObject json = new JSONObject(data);
                        // Each field falls back to "" when its key is missing or null; for a
                        // response without "c", user_name is "".
                        String user_id = (!JsonUtil.isNull(json, "a")) ? json.getString("a") : "";
                        String user_token = (!JsonUtil.isNull(json, "b")) ? json.getString("b") : "";
                        String user_name = (!JsonUtil.isNull(json, "c")) ? json.getString("c") : "";
                        String user_pwd = (!JsonUtil.isNull(json, "d")) ? json.getString("d") : "";

                        String nickname = (!JsonUtil.isNull(json, "e")) ? json.getString("e") : "";
                        String bind_phone = (!JsonUtil.isNull(json, "f")) ? json.getString("f") : "";
                        String main_reBate = (!JsonUtil.isNull(json, "g")) ? json.getString("g") : "";
                        Log.d("getGpLogin ", "user_id=" + user_id
                                + ";user_name=" + user_name
                                + ";nickname=" + nickname
                                + ";bind_phone=" + bind_phone
                                + ";main_reBate=" + main_reBate);
                        // Deleting and then saving makes sure the stored password replaces any
                        // earlier entry for that name, with no duplicate row.
                        if(!UserLoginInfodao.getInstance(NewGpLoginActivity.this).findUserLoginInfoByName(user_name)){
                            UserLoginInfodao.getInstance(NewGpLoginActivity.this).saveUserLoginInfo(user_name, user_pwd);
                        }else{
                            UserLoginInfodao.getInstance(NewGpLoginActivity.this).deleteUserLoginByName(user_name);
                            UserLoginInfodao.getInstance(NewGpLoginActivity.this).saveUserLoginInfo(user_name, user_pwd);
                        }


                        YTAppService.isLogin = true;
                        // Reuses the userInfo built in initData, so the device and agent fields
                        // travel with the new token, member ID and username.
                        YTAppService.userinfo = userInfo;
                        YTAppService.userinfo.user_token = user_token;
                        YTAppService.userinfo.mem_id = user_id;
                        YTAppService.userinfo.username=user_name;
                        YTAppService.main_reBate=main_reBate;
                        callBack.mem_id = user_id;
                        // The callback's token is RetroFactory.PHPSESSID, not the user_token
                        // parsed from the response.
                        callBack.user_token = RetroFactory.PHPSESSID;
                        callBack.nickname=nickname;
                        YTAppService.bindPhone=bind_phone;
                        YTAppService.isLogin = true;
                        // The listener is notified before the service start and finish, so it sees
                        // the updated YTAppService fields.
                        loginlistener.loginSuccess(callBack);
                        // The "login_success" extra tells YTAppService that this start follows a
                        // completed login.
                        Intent intent = new Intent(NewGpLoginActivity.this,YTAppService.class);
                        intent.putExtra("login_success","login_success");
                        startService(intent);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(NewGpLoginActivity.this, getString(R.string.login_failed_string)).show();
                        loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
                        finish();
                    }


                }else{
                    // With a null result, the code stays 0 and the message is the localized
                    // failure text; with code 2 and a message, the listener gets 2 and that
                    // message.
                    int code = 0;
                    if(result!=null){
                        code = result.code;
                    }
                    String msg = "";
                    if(result!=null){
                        msg = result.msg;
                    }else{
                        msg=getString(R.string.login_failed_string);
                    }

                    LoginErrorMsg errormsg = new LoginErrorMsg(code,msg);
                    loginlistener.loginError(errormsg);
                    ToastUtil.getInstance(NewGpLoginActivity.this,msg).show();
                    finish();
                }


            }

            @Override
            public void onInitFail(ResultCode result) {
                ToastUtil.getInstance(NewGpLoginActivity.this,getString(R.string.login_failed_string)).show();
                try{
                    // The toast above always shows the generic failure text, while the listener
                    // gets the server's code and message when a result exists.
                    if(result!=null) {
                        LoginErrorMsg errormsg = new LoginErrorMsg(result.code, result.msg);
                        loginlistener.loginError(errormsg);
                        finish();
                    }else {
                        // A missing result is reported as code -1 with the fixed text "init
                        // failed".
                        loginlistener.loginError(new LoginErrorMsg(-1,"init failed"));
                        finish();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }
}
