/*
 * Scans an EPUB zip archive and hands each file entry to the handlers registered for a matching
 * name suffix. Callers add rules with addRule, then call process. Process clears the rules in its
 * finally block, so rules must be added again before another pass. The start flag filters entries:
 * on a non-start pass, markup, stylesheet, mimetype and ncx entries are skipped. On that pass,
 * image handlers get a file URI for images already on disk instead of a stream.
 */
package com.peltario.epubreader.archive;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peltario.epubreader.image.ImageLoadCallback;
import com.peltario.epubreader.view.ReaderConfig;
import com.peltario.epubreader.view.ReaderStorage;

import common.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class EpubArchive {
    /**
     * Set by each process call and read by handlersFor to choose which entries to skip.
     */
    private boolean start;
    private List<Rule> rules = new ArrayList<Rule>();

    private String path;

    public final void process(boolean start) throws IOException {
        this.start=start;
        ZipFile file = null;
        try {
            file = new ZipFile(path);
            final Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {continue;}

                final String name = entry.getName();
                final List<EntryHandler> handlers = handlersFor(name);
                if (handlers.isEmpty()) {continue;}

                for (final EntryHandler handler : handlers) {
                    if (handler == null) {continue;}

                    InputStream fileStream=null;
                    if(handler instanceof  ImageLoadCallback){
                        // Images already extracted to disk are handed over by URI
                        String bookDir=ReaderStorage.baseDir +"/"+ MD5.toMD5(ReaderConfig.getInstance().bookId);
                        String filePath=bookDir+"/"+name;
                        File image=new File(filePath);
                        // Entry names whose path resolves outside the book directory, for example
                        // through ".." segments, are skipped for this handler.
                        if(!isInsideDir(new File(bookDir),image)){continue;}
                        // Only a non-start pass with the image already on disk passes a URI; every
                        // other case reads the entry stream.
                        if(!start&&image.exists()){
                            Uri  uri=Uri.parse("file://"+filePath);
                            ((ImageLoadCallback) handler).onUriLoaded(uri);
                            continue;
                        }else{
                            Log.d("reader_dev","分页==============++++=========");
                            fileStream=file.getInputStream(entry);
                        }
                    }else {
                        fileStream=file.getInputStream(entry);
                    }
                    // The handler must finish with the stream before returning, because closing
                    // the zip file in finally also closes its streams.
                    handler.onImageLoaded(name,fileStream);
                }

            }
        } finally {
            if (file != null) { file.close(); }
            // Rules are dropped even when processing throws, so each process call uses up the
            // registered rules.
            rules.clear();
        }

    }

    public EpubArchive(final String pPath) {
        this.path = pPath;
    }

    private static boolean isInsideDir(final File dir, final File file) throws IOException {
        // Appending the separator stops a sibling such as "/books/abc2" from matching the prefix
        // "/books/abc".
        final String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private List<EntryHandler> handlersFor(final String entryName) {
        final List<EntryHandler> handlers = new ArrayList<EntryHandler>();
        if (TextUtils.isEmpty(entryName)) {return handlers;}
        if (rules.size() <= 0) {return handlers;}

        // Lowercasing applies only to the skip checks below; suffix matching uses the original
        // case, so "A.JPG" misses a ".jpg" rule.
        final String name = entryName.toLowerCase();
        if(!start){
            if (TextUtils.equals(name, "mimetype") || name.endsWith(".xml")||name.endsWith(".xhtml") || name.endsWith(".html") || name
                    .endsWith(".opt") || name.endsWith(".css"))return handlers;
            if(name.endsWith(".ncx")){return handlers;}
        }

        for (final Rule rule : this.rules) {
            // An entry matching several suffixes gets every matching handler, in the order the
            // rules were added.
            if (!entryName.endsWith(rule.suffix)) {continue;}
            handlers.add(rule.handler);
        }
        return handlers;
    }

    public final void clear() {
        rules.clear();
    }

    public final void addRule(final String pNameSuffix, final EntryHandler pHandler) {
        final Rule rule = new Rule();

        // The suffix is URL-decoded with the platform default charset, or UTF-8 if that charset is
        // unsupported, so "%20" becomes a space.
        final String name = Charset.defaultCharset().name();
        final String charset = !Charset.isSupported(name) ? "UTF-8" : name;
        try {
            rule.suffix = URLDecoder.decode(pNameSuffix, charset);
            rule.handler = pHandler;
            rules.add(rule);
        } catch (UnsupportedEncodingException pE) { throw new AssertionError(pE); }
    }


    final class Rule {
        String suffix;
        EntryHandler handler;
    }

    public static interface EntryHandler {
        void onImageLoaded(final String entryName , InputStream fileStream);
    }
}
