/*
 * Callback passing three strings, a message, a flag and a button value, to onUpdateUi.
 */
package com.game.sdk.module.interfaceimpl;

public interface OnUpdateUiListener {

    void onUpdateUi(String msg, String flag, String btn);
}
