/*
 * Presenter that also owns a ResourceProvider and releases it on destroy.
 */
package com.cyvenor.loginlib.presenter;

public abstract class ProvidedPresenter<Provider extends ResourceProvider, View extends MvpView>
        extends BasePresenter<View> {

    private Provider provider;

    public ProvidedPresenter(Provider provider, View view) {
        super(view);
        this.provider = provider;
    }

    public final Provider getProvider() {
        return provider;
    }

    /**
     * The provider is released and nulled before base teardown, so getProvider returns null
     * afterwards.
     */
    @Override
    public void destroy() {
        if (provider != null) {
            provider.release();
            provider = null;
        }
        super.destroy();
    }
}
