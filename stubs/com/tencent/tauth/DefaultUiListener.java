// Stand-in for the QQ connect SDK's DefaultUiListener: base class for IUiListener implementations.
package com.tencent.tauth;

public abstract class DefaultUiListener implements IUiListener {
}
