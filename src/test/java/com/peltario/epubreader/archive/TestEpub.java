/*
 * Builds small EPUB zip archives on disk for the archive and view tests. write takes alternating
 * entry-name and content strings and writes one zip entry per pair. book fills in a fixed
 * container, OPF package and NCX, plus three caller-chosen contents for the two chapters and the
 * stylesheet. CONTAINER points at OPS/book.opf, and the hrefs inside OPF and NCX are relative to
 * that OPS directory.
 */
package com.peltario.epubreader.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes EPUB files for tests: name/content pairs; "..png" contents are written as a small PNG. */
public final class TestEpub {
    /**
     * The rootfile full-path must equal the "OPS/book.opf" entry name used by book and by the
     * tests.
     */
    public static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\" "
            + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OPS/book.opf\" "
            + "media-type=\"application/oebps-package+xml\"/></rootfiles></container>";
    /** Spine: two.xhtml, then one.xhtml; the NCX titles both. */
    public static final String OPF = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Tide</dc:title></metadata><manifest>"
            + "<item id=\"one\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"two\" href=\"text/two%20b.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"css\" href=\"style/book.css\" media-type=\"text/css\"/>"
            + "<item id=\"pic\" href=\"img/a.png\" media-type=\"image/png\"/>"
            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"two\"/><itemref idref=\"one\"/></spine></package>";
    /**
     * Content srcs are relative to OPS/toc.ncx; the second one carries the fragment "s1" that
     * EpubBookTest reads back as an anchor.
     */
    public static final String NCX = "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><docTitle>"
            + "<text>Tide</text></docTitle><navMap><navPoint id=\"a\"><navLabel><text>Second</text></navLabel>"
            + "<content src=\"text/two%20b.xhtml\"/></navPoint><navPoint id=\"b\"><navLabel><text>First</text></navLabel>"
            + "<content src=\"text/one.xhtml#s1\"/></navPoint></navMap></ncx>";

    private TestEpub() {
    }

    public static File write(File file, String... entries) throws IOException {
        // Try-with-resources closes the stream, which finishes the zip before the file is
        // returned; an unclosed zip could not be read back.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Consumes names and contents two at a time, so 14 strings make 7 entries. A trailing
            // name with no content is skipped because n + 1 must stay below the length.
            for (int n = 0; n + 1 < entries.length; n += 2) {
                zip.putNextEntry(new ZipEntry(entries[n]));
                // Any name ending in ".png" gets generated PNG bytes and its given content is
                // ignored, which is why book passes "" for a.png.
                zip.write(entries[n].endsWith(".png") ? png() : entries[n + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** A book with the container, OPF and NCX above and the two chapters given. */
    public static File book(File file, String two, String one, String css) throws IOException {
        // The chapter entry name has a literal space while the OPF href writes it as %20, so
        // opening the book must decode the href to find the entry.
        return write(file, "META-INF/container.xml", CONTAINER, "OPS/book.opf", OPF, "OPS/toc.ncx", NCX,
                "OPS/text/two b.xhtml", two, "OPS/text/one.xhtml", one, "OPS/style/book.css", css, "OPS/img/a.png", "");
    }

    /** A 4x2 PNG. */
    private static byte[] png() throws IOException {
        // A new TYPE_INT_RGB image has all pixels zero, so the PNG is a black 4x2 picture encoded
        // by ImageIO.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
