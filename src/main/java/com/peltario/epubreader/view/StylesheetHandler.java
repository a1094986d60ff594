/*
 * Handles link tags that name a stylesheet, either through a type starting with text/css or, when
 * type is absent, through a rel containing "stylesheet". For such a tag, each rule the book
 * returns for its href is passed to state. Nothing happens when a().b() is false or when href is
 * missing.
 */
package com.peltario.epubreader.view;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;
import net.nightwhistler.htmlspanner.f;
import net.nightwhistler.htmlspanner.i;
import net.nightwhistler.htmlspanner.a.y;

public final class StylesheetHandler extends i {
	private ReaderStorage book;

	public StylesheetHandler(ReaderStorage book) {
		this.book = book;
	}

	@Override
	public final void a(TagNode tag,
			SpannableStringBuilder builder, int start, int end, f state) {
		if (!a().b()) {
			return;
		}

		String type = tag.getAttributeByName("type");
		String href = tag.getAttributeByName("href");

		String rel = tag.getAttributeByName("rel");
		boolean css = type != null ? type.trim().toLowerCase().startsWith("text/css")
				: rel != null && rel.toLowerCase().contains("stylesheet");
		if (css && href != null) {
			// the rules are taken from the book below, only for a stylesheet link

			for (y style : book.getStyleRules(href)) {
				state.a(style);
			}
		}
	}
}
