/*
 * Parses an EPUB zip in three steps on open. readContainer finds the package path in
 * container.xml, readPackage fills the manifest and builds the spine from the itemrefs, and
 * readNcx collects the navigation points from the NCX the package names. Every path goes through
 * resolve, so resources, spine items and nav points share one form, the path inside the zip, which
 * read and titleOf use directly. Each read opens the zip again; the spine position and offsets are
 * plain fields that callers set.
 */
package com.peltario.epubreader.archive;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import a.a.a.a.EpubResource;
import a.a.a.d.StreamUtil;

/**
 * An EPUB file read the way its container says: META-INF/container.xml names the OPF package,
 * whose manifest lists the resources and whose spine gives the reading order; the NCX the spine
 * names gives the titles. Resource paths are kept from the root of the zip.
 */
public final class EpubBook {
    public final String path;
    public String title;
    /** The manifest, by path. */
    public final Map<String, EpubResource> manifest = new LinkedHashMap<>();
    public final Spine spine = new Spine();
    public final List<NavPoint> navPoints = new ArrayList<>();
    /** Page starts of the spine item last laid out; null when it must be laid out again. */
    public List<Integer> offsets;

    private EpubBook(String path) {
        this.path = path;
    }

    /** Reads the container, the package and the NCX; an IOException says which is missing or broken. */
    public static EpubBook open(String path) throws IOException {
        EpubBook book = new EpubBook(path);
        // Each step needs the one before it: the package path comes from the container, and the
        // NCX id comes from the package.
        String opfPath = book.readContainer();
        // byId is used only during open; afterwards resources are found by path through manifest.
        Map<String, EpubResource> byId = new LinkedHashMap<>();
        String ncxId = book.readPackage(opfPath, byId);
        // A book with an empty spine has nothing to read and fails here.
        if (book.spine.size() == 0)
            throw new IOException("no spine in " + opfPath);
        // A book without an NCX opens with no nav points, and titleOf then returns null for every
        // path.
        EpubResource ncx = ncxId != null ? byId.get(ncxId) : null;
        if (ncx != null)
            book.readNcx(ncx.getHref());
        return book;
    }

    public byte[] read(String href) throws IOException {
        // A new ZipFile is opened on each call; both it and the stream close even when reading
        // throws.
        try (ZipFile zip = new ZipFile(path)) {
            // href must already be a path from the zip's root, as resolve gives; a path relative
            // to the OPF is not found.
            ZipEntry entry = zip.getEntry(href);
            if (entry == null)
                throw new FileNotFoundException(href + " is not in " + path);
            try (InputStream in = zip.getInputStream(entry)) {
                return StreamUtil.readAll(in);
            }
        }
    }

    public String readText(String href) throws IOException {
        // The text is decoded as UTF-8 whatever encoding the document declares.
        return new String(read(href), StandardCharsets.UTF_8);
    }

    /** The title the NCX gives the resource (its first entry pointing there), or null. */
    public String titleOf(String href) {
        for (NavPoint point : navPoints) {
            // This is an exact match on the resolved path and the anchor is ignored, so several
            // points in one file all give the first one's title.
            if (point.href.equals(href))
                return point.title;
        }
        return null;
    }

    private String readContainer() throws IOException {
        XmlPullParser parser = parser("META-INF/container.xml");
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The first rootfile with a full-path wins; later ones are never read.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
                    String fullPath = parser.getAttributeValue(null, "full-path");
                    if (fullPath != null)
                        return fullPath;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("broken META-INF/container.xml", e);
        }
        throw new IOException("META-INF/container.xml names no package");
    }

    /** Fills the manifest and spine; returns the id of the NCX, or null. */
    private String readPackage(String opfPath, Map<String, EpubResource> byId) throws IOException {
        XmlPullParser parser = parser(opfPath);
        String ncxId = null;
        List<String> idrefs = new ArrayList<>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                switch (parser.getName()) {
                    case "title":
                        // Only the first title element is kept. With namespaces on, getName gives
                        // the local name, so dc:title matches.
                        if (title == null)
                            title = parser.nextText().trim();
                        break;
                    case "item":
                        String id = parser.getAttributeValue(null, "id");
                        String href = parser.getAttributeValue(null, "href");
                        if (id == null || href == null)
                            throw new IOException("manifest item without id or href in " + opfPath);
                        // The href is resolved against the OPF's folder: with the OPF at
                        // OEBPS/content.opf, text/ch1.xhtml is stored as OEBPS/text/ch1.xhtml.
                        EpubResource item = new EpubResource(id, resolve(opfPath, href), parser.getAttributeValue(null, "media-type"));
                        byId.put(id, item);
                        manifest.put(item.getHref(), item);
                        // This only fills an empty id, so the spine's toc attribute wins in either
                        // document order.
                        if ("application/x-dtbncx+xml".equals(item.mediaType) && ncxId == null)
                            ncxId = id;
                        break;
                    case "spine":
                        if (parser.getAttributeValue(null, "toc") != null)
                            ncxId = parser.getAttributeValue(null, "toc");
                        break;
                    case "itemref":
                        // idrefs are looked up after the whole package is read, so itemrefs may
                        // come before the manifest entries they name.
                        idrefs.add(parser.getAttributeValue(null, "idref"));
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("broken package " + opfPath, e);
        }
        for (String idref : idrefs) {
            EpubResource item = byId.get(idref);
            // An itemref naming an unknown id, or having no idref at all, fails the open.
            if (item == null)
                throw new IOException("spine names " + idref + ", which the manifest of " + opfPath + " lacks");
            spine.items.add(item);
        }
        return ncxId;
    }

    private void readNcx(String ncxPath) throws IOException {
        XmlPullParser parser = parser(ncxPath);
        String label = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                // The first text after a navPoint start becomes its label, and the next content
                // tag pairs with it. Example: text "One" followed by src ch1.xhtml#s2 gives a
                // point titled One for the resolved ch1.xhtml, with anchor s2.
                if (parser.getName().equals("text") && label == null) {
                    label = parser.nextText().trim();
                } else if (parser.getName().equals("content") && label != null) {
                    String src = parser.getAttributeValue(null, "src");
                    if (src != null)
                        navPoints.add(new NavPoint(label, resolve(ncxPath, src), fragment(src)));
                    label = null;
                } else if (parser.getName().equals("navPoint")) {
                    // Each navPoint start clears the label, so a nested point never takes its
                    // parent's label, and a content tag with no text before it is skipped.
                    label = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("broken NCX " + ncxPath, e);
        }
    }

    private XmlPullParser parser(String name) throws IOException {
        byte[] bytes;
        try {
            bytes = read(name);
        } catch (FileNotFoundException e) {
            // A missing file is reported together with the book's path.
            throw new IOException("no " + name + " in " + path, e);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser take the encoding from the XML itself.
            parser.setInput(new ByteArrayInputStream(bytes), null);
            return parser;
        } catch (XmlPullParserException e) {
            throw new IOException("broken " + name, e);
        }
    }

    /** The part after '#', or null. */
    public static String fragment(String href) {
        int hash = href.indexOf('#');
        return hash < 0 ? null : href.substring(hash + 1);
    }

    /**
     * The path inside the zip that href names, taken from the folder of base (itself such a path);
     * the fragment is left off. An empty href names base itself.
     */
    public static String resolve(String base, String href) {
        String target = href;
        int cut = target.indexOf('#');
        if (cut >= 0)
            target = target.substring(0, cut);
        try {
            // '+' is escaped first so URLDecoder keeps it as a plus rather than a space; a
            // malformed escape leaves the text undecoded.
            target = URLDecoder.decode(target.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep it as written
        }
        // An href that is only a fragment, such as "#note", therefore names base.
        if (target.isEmpty())
            return base;
        // An href starting with '/', or a base with no folder, is taken from the zip root;
        // otherwise base's folder up to its last '/' is put in front.
        String dir = target.startsWith("/") || base.lastIndexOf('/') < 0 ? "" : base.substring(0, base.lastIndexOf('/') + 1);
        Deque<String> parts = new ArrayDeque<>();
        // Example: base OEBPS/text/ch1.xhtml with href ../images/a.png joins to
        // OEBPS/text/../images/a.png, and the '..' drops text, leaving OEBPS/images/a.png. A '..'
        // above the root is dropped.
        for (String part : (dir + target).split("/")) {
            if (part.equals("..")) {
                parts.pollLast();
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.addLast(part);
            }
        }
        return String.join("/", parts);
    }

    /** The reading order and the item being read. */
    public static final class Spine {
        final List<EpubResource> items = new ArrayList<>();
        /**
         * Not checked against the size; current throws IndexOutOfBoundsException when the position
         * is outside the items.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int size() {
            return items.size();
        }

        public EpubResource current() {
            return items.get(position);
        }

        /** The index of the item at the path, or -1. */
        public int indexOf(String href) {
            // Compared with resolved paths, so callers pass a path from resolve or from the
            // manifest.
            for (int n = 0; n < items.size(); n++) {
                if (items.get(n).getHref().equals(href))
                    return n;
            }
            return -1;
        }
    }

    /** An entry of the NCX: its label, the resource it points at and the anchor there. */
    public static final class NavPoint {
        public final String title;
        public final String href;
        /**
         * Null when the src had no fragment.
         */
        public final String anchor;

        NavPoint(String title, String href, String anchor) {
            this.title = title;
            this.href = href;
            this.anchor = anchor;
        }
    }
}
