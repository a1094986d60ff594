package com.peltario.epubreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.LruCache;

import com.peltario.epubreader.archive.EpubBook;
import com.peltario.epubreader.image.ImageTagHandler;

import net.nightwhistler.htmlspanner.a.y;
import net.nightwhistler.htmlspanner.a_2;
import net.nightwhistler.htmlspanner.h;
import net.nightwhistler.htmlspanner.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Turns a book's XHTML into styled text: owns the spanner with the book's tag handlers (links,
 * anchors, stylesheets, images), the stylesheets read from the book, the anchors of the text last
 * rendered and the images decoded so far. The folders it keeps files in are set by init.
 */
public final class ReaderStorage {
    /** Books unpacked, a folder per book. */
    public static String baseDir;
    /** The page cache and other engine files. */
    public static String cacheRoot;
    /** Book images written out for showing. */
    public static String cacheDir;

    private static final String[] ANCHOR_TAGS = {"p", "div", "span", "section", "h1", "h2", "h3", "h4", "h5", "h6",
            "li", "blockquote", "b", "strong", "i", "em"};
    private static ReaderStorage instance;

    /** The spanner rendering the book, to take its font from. */
    public final Supplier<h> styleProvider = () -> this.spanner;
    private CustomStyleHandlerMap spanner;
    private LinkHandler.LinkClickListener linkOpener;
    private final Map<String, List<y>> styleRules = new HashMap<>();
    private final Map<String, Integer> anchors = new HashMap<>();
    private final LruCache<String, Drawable> drawables = new LruCache<>(16);

    private ReaderStorage() {
    }

    public static ReaderStorage getInstance() {
        if (instance == null)
            instance = new ReaderStorage();
        return instance;
    }

    public static void init(Context context) {
        baseDir = new File(context.getFilesDir(), "epub/books").getPath();
        cacheRoot = new File(context.getCacheDir(), "epub").getPath();
        cacheDir = cacheRoot + "/images";
        ReaderStorage storage = getInstance();
        if (storage.spanner == null)
            new CustomStyleHandlerMap(storage, context);
    }

    public void setLinkOpener(LinkHandler.LinkClickListener opener) {
        this.linkOpener = opener;
    }

    /** Gives the spanner the book's handlers; the spanner renders from then on. */
    public void register(CustomStyleHandlerMap map) {
        spanner = map;
        AnchorIdHandler.IdListener ids = anchors::put;
        AnchorIdHandler link = new AnchorIdHandler(new LinkHandler(href -> {
            if (linkOpener != null)
                linkOpener.onLinkClicked(href);
        }));
        link.setIdListener(ids);
        map.registerHandler("a", link);
        for (String tag : ANCHOR_TAGS) {
            a_2 handler = map.a(tag);
            if (handler instanceof i) {
                AnchorIdHandler anchor = new AnchorIdHandler((i) handler);
                anchor.setIdListener(ids);
                map.registerHandler(tag, anchor);
            }
        }
        ImageTagHandler images = new ImageTagHandler(false);
        map.registerHandler("img", images);
        map.registerHandler("image", images);
        ReaderConfig.getInstance().imageHandler = images;
        map.registerHandler("link", new StylesheetHandler(this));
    }

    /** The styled text of the XHTML; its anchors are kept until the next call. */
    public SpannableStringBuilder render(String html) {
        anchors.clear();
        return spanner.fromHtml(html);
    }

    /** Where the anchor with the id starts in the text last rendered, or null. */
    public Integer anchorOffset(String id) {
        return anchors.get(id);
    }

    /** The rules of the stylesheet the current resource links to; none when it can't be read. */
    public Iterable<y> getStyleRules(String href) {
        ReaderConfig config = ReaderConfig.getInstance();
        EpubBook book = config.currentBook();
        if (href == null || book == null || config.resolver == null)
            return Collections.emptyList();
        String path = config.resolver.resolve(href);
        String key = book.path + "!" + path;
        List<y> rules = styleRules.get(key);
        if (rules == null) {
            try {
                rules = y.compile(book.readText(path));
            } catch (IOException e) {
                Log.w("ReaderStorage", "no stylesheet " + path, e);
                rules = Collections.emptyList();
            }
            styleRules.put(key, rules);
        }
        return rules;
    }

    public boolean contains(String href) {
        return drawables.get(key(href)) != null;
    }

    public Drawable get(String href) {
        return drawables.get(key(href));
    }

    public void put(String href, Drawable drawable) {
        drawables.put(key(href), drawable);
    }

    private static String key(String href) {
        EpubBook book = ReaderConfig.getInstance().currentBook();
        return (book != null ? book.path : "") + "!" + href;
    }

    /** Writes the stream to dir/name (replacing what was there) and gives its file Uri; null when that fails. */
    public static Uri saveImage(InputStream in, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.w("ReaderStorage", "can't write " + file, e);
            return null;
        }
    }
}
