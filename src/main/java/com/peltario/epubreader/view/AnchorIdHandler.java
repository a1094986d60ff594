/*
 * Wraps another i so that, for each tag carrying an id attribute, the id and the tag's start
 * offset are reported to a listener before the same five-argument a of the wrapped handler runs;
 * the three-argument a only forwards.
 */
package com.peltario.epubreader.view;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;
import net.nightwhistler.htmlspanner.f;
import net.nightwhistler.htmlspanner.i;

public final class AnchorIdHandler extends i {

	public interface IdListener {
		void onIdFound(String id, int offset);
	}

	private IdListener idListener;

	private i delegate;

	public AnchorIdHandler(i delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void a(TagNode tag,
			SpannableStringBuilder builder, int start, int end, f state) {
		String id = tag.getAttributeByName("id");
		if (id != null) {
			// The listener receives start exactly as passed in; setIdListener must be called
			// before any tag with an id arrives, because the field is used without a check.
			idListener.onIdFound(id, start);
		}

		delegate.a(tag, builder, start, end, state);
	}

	@Override
	public final void a(TagNode tag, SpannableStringBuilder builder, f state) {
		delegate.a(tag, builder, state);
	}

	public final void setIdListener(IdListener idListener) {
		this.idListener = idListener;
	}
}
