/*
 * Tests opening an EPUB archive by path. Each test builds a zip with TestEpub inside a JUnit
 * temporary folder and opens it. The first test checks the parsed title, spine order, manifest
 * media types, NCX titles and anchors, chapter text and relative-href resolution. The second test
 * checks that open throws an IOException whose message names the missing container, the unparsable
 * package or the unknown spine idref. It also checks that reading an absent entry throws
 * FileNotFoundException naming that entry.
 */
package com.peltario.epubreader.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EpubBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheSpineTheManifestAndTheTitlesFromTheContainersPackage() throws Exception {
        EpubBook book = EpubBook.open(TestEpub.book(folder.newFile("a.epub"), "<p>two</p>", "<p>one</p>", "").getPath());

        assertEquals("Tide", book.title);
        assertEquals(2, book.spine.size());
        // The spine follows itemref order, so "two" comes first. Its href "text/two%20b.xhtml"
        // comes back percent-decoded and prefixed with the package's "OPS/" directory.
        assertEquals("OPS/text/two b.xhtml", book.spine.current().getHref());
        book.spine.setPosition(1);
        assertEquals("OPS/text/one.xhtml", book.spine.current().getHref());
        assertEquals(0, book.spine.indexOf("OPS/text/two b.xhtml"));
        assertEquals("image/png", book.manifest.get("OPS/img/a.png").mediaType);
        // The NCX navPoint for this chapter points at "text/one.xhtml#s1", so the title lookup
        // matches the href with its fragment dropped.
        assertEquals("First", book.titleOf("OPS/text/one.xhtml"));
        // Index 1 is the second navPoint; its anchor is the fragment after '#' in its content src.
        assertEquals("s1", book.navPoints.get(1).anchor);
        assertTrue(book.readText(book.spine.current().getHref()).contains("one"));
        // Resolved against OPS/text/one.xhtml: "../" climbs to OPS, "./" is dropped and "#top" is
        // stripped, giving OPS/img/a.png.
        assertEquals("OPS/img/a.png", new ResourceResolver(book.spine.current()).resolve("../img/./a.png#top"));
    }

    @Test
    public void saysWhatIsMissingOrBroken() throws Exception {
        expectFailure(TestEpub.write(folder.newFile("none.epub"), "OPS/book.opf", TestEpub.OPF).getPath(), "container.xml");
        expectFailure(TestEpub.write(folder.newFile("opf.epub"), "META-INF/container.xml", TestEpub.CONTAINER,
                "OPS/book.opf", "<package><manifest><item id=").getPath(), "broken package");
        expectFailure(TestEpub.write(folder.newFile("spine.epub"), "META-INF/container.xml", TestEpub.CONTAINER,
                "OPS/book.opf", TestEpub.OPF.replace("idref=\"one\"", "idref=\"three\"")).getPath(), "three");
        // Empty chapter contents still make a book that opens.
        EpubBook book = EpubBook.open(TestEpub.book(folder.newFile("b.epub"), "", "", "").getPath());
        try {
            book.readText("OPS/text/three.xhtml");
            fail();
        } catch (FileNotFoundException expected) {
            assertTrue(expected.getMessage().contains("three.xhtml"));
        }
    }

    /**
     * Fails with the expected text if open succeeds. Otherwise it asserts that the exception
     * message contains that text, printing the actual message on mismatch.
     */
    private static void expectFailure(String path, String message) {
        try {
            EpubBook.open(path);
            fail(message);
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }
}
