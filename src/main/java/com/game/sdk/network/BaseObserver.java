/*
 * An RxJava Observer that feeds a network response stream into the shared response handler and
 * turns failures into NetCallBack.onInitFail. onNext and onError both close the DialogUtil loading
 * dialog first. onNext passes the item, with the decode and unzip flags given at construction, to
 * NetworkImpl.netResponseCommHandler, which reports to the callback later from an AsyncTask.
 * onError turns the exception into a message and reports it as the msg of a new ResultCode.
 */
package com.game.sdk.network;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.R;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class BaseObserver<T> implements Observer<T> {

    /**
     * Stored when the subscription starts.
     */
    private Disposable mDisposable;
    private Context mContext;

    /**
     * Both flags pass unchanged to NetworkImpl, which hands them to Encrypt.readNetStream.
     */
    private boolean mIsResponseDecode;
    private boolean mIsResponseUnzip;
    private NetCallBack mCallBack;

    public BaseObserver(Context mContext, boolean mIsResponseDecode, boolean mIsResponseUnzip, NetCallBack mCallBack) {
        this.mContext = mContext;
        this.mIsResponseDecode=mIsResponseDecode;
        this.mIsResponseUnzip=mIsResponseUnzip;
        this.mCallBack=mCallBack;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
    }

    @Override
    public void onNext(T response) {

        closeLoadingDialog();

        try {
            // T must be an InputStream. Any other type throws ClassCastException, which the catch
            // below turns into a toast.
            NetworkImpl.netResponseCommHandler((InputStream)response,mIsResponseDecode, mIsResponseUnzip,mCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            // On this path the callback is never called; the user only sees a toast.
            onHandleError(mContext.getString(R.string.network_error_string));
        }
    }

    @Override
    public void onError(Throwable e) {

        closeLoadingDialog();

        String err="";
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            try {
                // The server's error body is only logged, and a failure to read it is only
                // printed.
                Logger.msg("" + httpException.response().errorBody().string());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Starts from the exception message. Codes 504, 502, 404 and 500 are replaced with the
            // generic network error string; for example, 403 keeps the HttpException message.
            err = httpException.getMessage();
            int code = httpException.code();
            if (code == 504) {
                err = mContext.getString(R.string.network_error_string);
            } else if (code == 502 || code == 404||code==500) {
                err = mContext.getString(R.string.network_error_string);
            }
        } else {
            // Timeouts, refused connections and failed host lookups get the generic string. Any
            // other error keeps getMessage, which can be null.
            if (e instanceof SocketTimeoutException) {
                err = mContext.getString(R.string.network_error_string);
            } else if (e instanceof ConnectException) {
                err = mContext.getString(R.string.network_error_string);
            } else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
                err = mContext.getString(R.string.network_error_string);
            } else {
                err = e.getMessage();
            }
        }
        Logger.msg(err);
        ResultCode bean = new ResultCode();
        bean.msg = err;
        // Unlike the empty-response path in NetworkImpl, this path always passes a non-null bean.
        mCallBack.onInitFail(bean);
    }

    @Override
    public void onComplete() {
        // Only logged: success and failure have already been reported through onNext or onError.
        Logger.msg("onComplete");
    }

    void onHandleError(String msg) {
        closeLoadingDialog();
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The dismiss is guarded by isShowing and swallows exceptions, so a dialog that is already
     * gone cannot break response handling.
     */
    private void closeLoadingDialog() {
        if (DialogUtil.isShowing()) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
