/*
 * Base for presenter-owned resources; release is an empty hook for subclasses.
 */
package com.cyvenor.loginlib.presenter;

public abstract class ResourceProvider {

    public void release() {

    }
}
