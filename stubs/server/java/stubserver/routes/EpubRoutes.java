/*
 * Serves the reader's chapter keys, prices, purchases and single-chapter EPUB files from the
 * shared DataStore. Keys are listed only for paid chapters that a signed-in user can read,
 * numbered from 1. The price counts the chapters in the requested range that the user cannot read
 * yet and multiplies that count by the book's chapter price. The real price is that total times
 * the batch discount and the book's price factor, rounded. A purchase passes the range and the
 * discount for that count to DataStore.buy; for a VIP on a monthly book it spends nothing. Either
 * way it returns the keys. A chapter link is read as ".../bookId/index" and is answered with 404
 * or 403 before any EPUB is built. The mimetype entry is written first and stored uncompressed, as
 * the EPUB container format requires. The cover is a flat colour taken from the hash of the cover
 * path.
 */
package stubserver.routes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Reply;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * The EPUB reader's calls: the keys of the chapters a user may read, a chapter as a small EPUB
 * built from the data (container, OPF, NCX, XHTML, a stylesheet and the book's cover image), and
 * the price and sale of the chapters not bought yet.
 */
public final class EpubRoutes implements Routes {
    @Override
    public void register(Router router, DataStore data) {
        router.get("/epub/{book}/keys", req -> {
            Book book = data.book(req.param("book"));
            if (book == null)
                return Reply.status(404, "no book " + req.param("book"));
            return Json.obj("ok", true, "chapters", keys(data, book, data.userByToken(req.param("token")), allIndexes(book)));
        });
        router.get("/epub-chapter/{link}", req -> chapter(data, req.param("link"), data.userByToken(req.param("token"))));
        router.get("/epub/{book}/price", req -> price(data, req));
        router.post("/epub/{book}/buy", req -> buy(data, req));
    }

    private static List<Integer> allIndexes(Book book) {
        List<Integer> indexes = new ArrayList<>();
        for (int index = 0; index < book.chapters.size(); index++)
            indexes.add(index);
        return indexes;
    }

    /** {order, key} of the paid chapters among indexes the user may read. */
    private static List<Object> keys(DataStore data, Book book, User user, List<Integer> indexes) throws Exception {
        List<Object> keys = new ArrayList<>();
        for (int index : indexes) {
            if (data.isPaid(book, index) && user != null && data.canRead(user, book, index))
                keys.add(Json.obj("order", index + 1, "key", BookInfoRoutes.chapterKey(book, index)));
        }
        return keys;
    }

    /** The chapters from the one with the id given ("book-index", else the first), count of them (else all). */
    private static List<Integer> range(Book book, String chapterId, int count) {
        int start = 0;
        if (chapterId != null && chapterId.startsWith(book.id + "-")) {
            try {
                start = Integer.parseInt(chapterId.substring(book.id.length() + 1));
            } catch (NumberFormatException e) {
                start = 0;
            }
        }
        List<Integer> indexes = new ArrayList<>();
        for (int index = Math.max(start, 0); index < book.chapters.size() && (count <= 0 || index < start + count); index++)
            indexes.add(index);
        return indexes;
    }

    private static Object price(DataStore data, Request req) {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("book"));
        if (book == null)
            return Reply.status(404, "no book " + req.param("book"));
        int toBuy = 0;
        for (int index : range(book, req.param("chapter"), req.intParam("count", 0))) {
            if (!data.canRead(user, book, index))
                toBuy++;
        }
        float discount = ReaderRoutes.discount(data, toBuy) * data.priceFactor(book);
        int price = toBuy * book.chapterPrice;
        return Json.obj("ok", true, "price", String.valueOf(price), "realPrice", String.valueOf(Math.round(price * discount)),
                "discount", discount < 1f ? discount : 0f, "discountType", discount < 1f ? "批量优惠" : null,
                "allowVoucher", true, "allowBeanVoucher", false);
    }

    /**
     * Buys count chapters from order start (1-based) on, all of them without either; monthly gives
     * a VIP a monthly book's keys without paying.
     */
    private static Object buy(DataStore data, Request req) throws Exception {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("book"));
        if (book == null)
            return Reply.status(404, "no book " + req.param("book"));
        if (req.param("toc") != null && !book.tocId().equals(req.param("toc")))
            return Json.fail("NO_TOC");
        List<Integer> indexes = allIndexes(book);
        if (req.param("start") != null || req.param("count") != null)
            indexes = range(book, book.id + "-" + (req.intParam("start", 1) - 1), req.intParam("count", 0));
        int[] spent = {0, 0};
        if ("true".equals(req.param("monthly"))) {
            if (!book.allowMonthly || !user.isVip())
                return Json.fail("NOT_MONTHLY");
        } else {
            int toBuy = 0;
            for (int index : indexes) {
                if (!data.canRead(user, book, index))
                    toBuy++;
            }
            spent = data.buy(user, book, indexes, true, ReaderRoutes.discount(data, toBuy));
            if (spent == null)
                return Json.fail("NO_MONEY");
        }
        return Json.obj("ok", true, "useCurrency", spent[0], "useVoucher", spent[1], "useBeanVoucher", 0,
                "chapters", keys(data, book, user, indexes));
    }

    /** The chapter of the link as an EPUB; 403 for a paid one the user may not read. */
    private static Reply chapter(DataStore data, String link, User user) throws IOException {
        String[] parts = link.split("/");
        Book book = parts.length >= 2 ? data.book(parts[parts.length - 2]) : null;
        int index;
        try {
            index = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (book == null || !"epub".equals(book.contentType) || index < 0 || index >= book.chapters.size())
            return Reply.status(404, "no chapter " + link);
        if (!data.canRead(user, book, index))
            return Reply.status(403, "chapter " + link + " is not bought");
        return Reply.bytes("application/epub+zip", epub(book, index));
    }

    static byte[] epub(Book book, int index) throws IOException {
        DataStore.Chapter chapter = book.chapters.get(index);
        String title = escape(chapter.title);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                    + "<dc:creator>" + escape(book.author) + "</dc:creator><dc:identifier id=\"id\">" + book.id + "-" + index
                    + "</dc:identifier><dc:language>zh</dc:language></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"chapter\" href=\"Text/chapter.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"css\" href=\"Styles/style.css\" media-type=\"text/css\"/>"
                    + "<item id=\"cover\" href=\"Images/cover.png\" media-type=\"image/png\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"chapter\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
                    + "<docTitle><text>" + escape(book.title) + "</text></docTitle><navMap>"
                    + "<navPoint id=\"chapter\" playOrder=\"1\"><navLabel><text>" + title + "</text></navLabel>"
                    + "<content src=\"Text/chapter.xhtml#title\"/></navPoint></navMap></ncx>");
            put(zip, "OEBPS/Text/chapter.xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title>"
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"../Styles/style.css\"/></head><body>"
                    + "<h1 id=\"title\">" + title + "</h1>" + chapter.text
                    + "<p class=\"pic\"><img src=\"../Images/cover.png\" alt=\"" + escape(book.title) + "\"/></p>"
                    + "<p class=\"source\">" + escape(book.title) + " · " + escape(book.author)
                    + " · <a href=\"#title\">" + title + "</a></p></body></html>");
            put(zip, "OEBPS/Styles/style.css", "h1 { text-align: center; font-size: 1.4em; }\n"
                    + "p { text-indent: 2em; }\n.pic { text-align: center; text-indent: 0; }\nimg { width: 60%; }\n"
                    + ".source { color: #888888; font-size: 0.8em; text-indent: 0; }\n");
            zip.putNextEntry(new ZipEntry("OEBPS/Images/cover.png"));
            zip.write(cover(book.cover));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The book's cover as the image route draws it: a plain PNG whose colour follows the path. */
    private static byte[] cover(String path) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
        g.fillRect(0, 0, 90, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
