/*
 * Marker interface with no methods; it bounds the presenters' view type parameter.
 */
package com.cyvenor.loginlib.presenter;

public interface MvpView {
}
