package com.cyvenor.loginlib.listener;

/**
 * Listener of LoginApiService.extraRequest, which sends nothing.
 */
public interface ExtraRequest {
}
