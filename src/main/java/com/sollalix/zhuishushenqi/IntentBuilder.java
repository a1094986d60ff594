/*
 * Fluent wrapper that fills one Intent created in the constructor. setTarget sets the component
 * class, and each put method adds an extra under the given name; every one returns this builder so
 * calls chain. getIntent hands back that same Intent, so builder calls made after it still modify
 * the returned object.
 */
package com.sollalix.zhuishushenqi;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public final class IntentBuilder {

    private final Intent intent;

    public IntentBuilder() {
        this.intent = new Intent();
    }

    public final IntentBuilder setTarget(final Context context, final Class<?> target) {
        this.intent.setClass(context, target);
        return this;
    }

    public final IntentBuilder putString(final String name, final String value) {
        this.intent.putExtra(name, value);
        return this;
    }

    public final IntentBuilder putInt(final String name, final int value) {
        this.intent.putExtra(name, value);
        return this;
    }

    public final IntentBuilder putSerializable(final String name, final Serializable value) {
        this.intent.putExtra(name, value);
        return this;
    }

    public final Intent getIntent() {
        return this.intent;
    }
}
