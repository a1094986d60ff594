/*
 * loadToc returns the serialized table from the cache when the cache file is at least as new as
 * the text. Otherwise it reads and decodes the whole file, splits it, and writes the table back to
 * the cache. A read, decode or split failure returns null instead of a table. split prefers
 * heading lines and cuts fixed-size parts only when there are none.
 */
package com.sollalix.zhuishushenqi.reader.txt;

import base.common.util.prefs.ChapterCache;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a local text file into chapters. A chapter starts at a heading line such as "第十二章 …";
 * a file without headings is cut into parts of about PART_LENGTH characters at line ends. Each
 * link holds the character offset where its chapter starts (see ChapterCache.readLocalChapter).
 * The table is kept under AppConstants.txtTocDir + getFileKey(path) until the file changes.
 */
public final class TxtReaderUtil {
    /**
     * In multiline mode a heading is a whole line: optional spaces, tabs or ideographic spaces,
     * then 第, digits or Chinese numerals, one unit character, and at most 30 further characters on
     * that line.
     */
    private static final Pattern HEADING = Pattern.compile(
            "(?m)^[ \\t\u3000]*(第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇][^\\n]{0,30})$");
    private static final int PART_LENGTH = 5000;

    private TxtReaderUtil() {
    }

    public static String getFileKey(String path) {
        return UserManager.encode(path);
    }

    public static Toc loadToc(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        File cache = new File(AppConstants.txtTocDir + getFileKey(path), "toc");
        // A cache older than the text is rebuilt, and so is a cache that reads back as null.
        if (cache.isFile() && cache.lastModified() >= file.lastModified()) {
            Toc cached = (Toc) ChapterCache.readSerialized(cache);
            if (cached != null) {
                return cached;
            }
        }
        Toc toc = new Toc();
        try {
            toc.setChapters(split(readText(file), file.getName()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A failed cache write is only printed; the new table is still returned.
        cache.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            out.writeObject(toc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toc;
    }

    static ChapterLink[] split(String text, String name) {
        List<ChapterLink> links = new ArrayList<>();
        Matcher matcher = HEADING.matcher(text);
        while (matcher.find()) {
            // Non-blank text before the first heading, such as a preface, becomes a leading
            // chapter at offset 0 named after the file.
            if (links.isEmpty() && text.substring(0, matcher.start()).trim().length() > 0) {
                links.add(link(name, 0));
            }
            // The title is the matched line trimmed. The offset is the match start, so it includes
            // any indentation before the heading.
            links.add(link(matcher.group(1).trim(), matcher.start()));
        }
        if (links.isEmpty()) {
            // part == 1 forces one part even for empty text, giving one link at offset 0. Example:
            // 12000 characters with newlines at 5010 and 10020 give parts at 0, 5011 and 10021; in
            // the third, end = 12000 = length, so the loop stops. When no newline follows end, the
            // rest of the text joins the current part.
            for (int start = 0, part = 1; start < text.length() || part == 1; part++) {
                links.add(link(name + " (" + part + ")", start));
                int end = Math.min(text.length(), start + PART_LENGTH);
                int lineEnd = text.indexOf('\n', end);
                start = lineEnd < 0 || end == text.length() ? text.length() : lineEnd + 1;
            }
        }
        return links.toArray(new ChapterLink[0]);
    }

    private static ChapterLink link(String title, int offset) {
        ChapterLink link = new ChapterLink();
        link.setTitle(title);
        link.setLink(String.valueOf(offset));
        return link;
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK. */
    private static String readText(File file) throws Exception {
        // The whole file is held in memory before decoding.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            // A fresh decoder reports malformed input by throwing, where new String would
            // substitute characters; that throw is what selects GBK.
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes.toByteArray(), "GBK");
        }
    }
}
