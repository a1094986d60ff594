// Stand-in for the QQ Connect SDK's UiError (no registry serves it): why a QQ call failed.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
