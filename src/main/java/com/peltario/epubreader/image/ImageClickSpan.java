/*
 * A clickable span that, when tapped, resolves the stored image path and opens
 * ImagePreviewActivity with the resolved path as its "src" extra. The activity is taken from the
 * book view's context in ReaderConfig, so that view must be set before a click arrives.
 */
package com.peltario.epubreader.image;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peltario.epubreader.archive.ResourceResolver;
import com.peltario.epubreader.view.ReaderConfig;

import net.nightwhistler.htmlspanner.style.ImagePreviewActivity;

final class ImageClickSpan extends ClickableSpan {

	private ResourceResolver resolver;
	private String src;
	
	ImageClickSpan(ResourceResolver resolver, String src) {
		this.resolver = resolver;
		this.src = src;
	}
	@Override
	public final void onClick(View view) {
        // The path is resolved at click time, not at construction, so the span keeps the raw src
        // as written in the tag.
        String realSrc = resolver.resolve(src);
        Activity activity = (Activity)ReaderConfig.getInstance().bookView.getContext();
        if (activity != null) {
            Intent imageIntent = new Intent(activity,ImagePreviewActivity.class);
            imageIntent.putExtra("src",realSrc);
            activity.startActivity(imageIntent);
        }
	}			

}
