/*
 * Presenter without a provider; it only passes the view to BasePresenter.
 */
package com.cyvenor.loginlib.presenter;

public abstract class SimplePresenter<View extends MvpView>
        extends BasePresenter<View> {

    public SimplePresenter(View view) {
        super(view);
    }

}
