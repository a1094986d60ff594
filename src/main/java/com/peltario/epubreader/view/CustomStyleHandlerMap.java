/*
 * Looks up an a_2 for a node name in its own styles map and falls back to the superclass lookup
 * when the name is absent; the constructor registers the map with the given ReaderStorage.
 */
package com.peltario.epubreader.view;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.nightwhistler.htmlspanner.a_2;
import net.nightwhistler.htmlspanner.h;

public final class CustomStyleHandlerMap extends h {
	private Map<String, a_2> styles = new HashMap<String, a_2>();

	public CustomStyleHandlerMap(ReaderStorage book, Context context) {
		book.register(this);
	}

	@Override
	protected final a_2 a(String nodeName) {
		if (styles.containsKey(nodeName)) {
			return styles.get(nodeName);
		}

		return super.a(nodeName);
	}
}
