// Stand-in for the QQ Connect SDK's IUiListener (no registry serves it): the app's login callback.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
