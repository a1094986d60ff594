/*
 * Turns an href-bearing tag into link spans. An href that starts with a listed scheme, compared in
 * lowercase, gets only a URLSpan. Any other href gets a LinkSpan built with this handler, a black
 * foreground colour unless one already overlaps the range, and a style built from the tag and the
 * current style provider. Tags without href are left untouched.
 */
package com.peltario.epubreader.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.htmlcleaner.TagNode;
import net.nightwhistler.htmlspanner.f;
import net.nightwhistler.htmlspanner.i;
import net.nightwhistler.htmlspanner.style.Style;
import net.nightwhistler.htmlspanner.style.c;

public final class LinkHandler extends i {
	private List<String> schemes;

	public interface LinkClickListener {
		void onLinkClicked(String href);
	}

	LinkClickListener listener;

	public LinkHandler(LinkClickListener listener) {
		this.listener = listener;

		// Prefixes are tested with startsWith against the lowercased href, and any match gives the
		// same URLSpan, so their order decides only which entry matches first.
		schemes = new ArrayList<String>();
		schemes.add("http://");
		schemes.add("epub://");
		schemes.add("https://");
		schemes.add("http://");
		schemes.add("ftp://");
		schemes.add("mailto:");
	}

	@Override
	public final void a(TagNode tag,
			SpannableStringBuilder builder, int start, int end, f state) {
		String href = tag.getAttributeByName("href");

		if (href == null) {
			return;
		}

		for (String scheme : schemes) {
			if (href.toLowerCase(Locale.US).startsWith(scheme)) {
				builder.setSpan(new URLSpan(href), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return;
			}
		}

		LinkSpan linkSpan = new LinkSpan(this, href);

		// Only a ForegroundColorSpan already overlapping start..end suppresses the default black,
		// so link text that already has a colour keeps it.
		CharacterStyle[] styles = builder.getSpans(start, end,
				CharacterStyle.class);
		boolean hasForegroundColor = false;
		for (CharacterStyle style : styles) {
			if (style instanceof ForegroundColorSpan) {
				hasForegroundColor = true;
				break;
			}
		}
		if (!hasForegroundColor) {
			builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Log.e("COLOR", "+++++++++++++++++++++++++++++++++++++++++++++");
		}

		state.a(linkSpan, start, end);

		Style newStyle = new Style();
		newStyle = state.a(tag, newStyle);
		// The style entry goes to state only when the builder holds text past start; an empty
		// range, such as start equal to the builder length, is logged and skipped.
		if (builder.length() > start) {
			state.a(new c(ReaderStorage
					.getInstance().styleProvider.get()
					.current(), newStyle, start, end));
		} else {
			Log.d("StyledTextHandler", "Refusing to push span of length "
					+ (builder.length() - start));
		}
	}

	@Override
	public final void a(TagNode tag, SpannableStringBuilder builder, f state) {
		super.a(tag, builder, state);
	}
}
