/*
 * Lists the titles of the current book's chapters that are in the local chapter cache. Nothing is
 * loaded here: it reads the live Reader from ZSReaderSDK. Only when that reader has the same book
 * id and a chapter list does it match each chapter link's cache key against
 * ChapterCache.listChapters for the book and the reader's toc. Otherwise the list is empty and the
 * heading shows a count of 0.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;

/**
 * The chapters of the book being read that are cached on this phone, in their order.
 */
public class LocalChapterListActivity extends Activity {

    /**
     * Builds the launch intent. onCreate reads the book from its "bookId" extra.
     */
    public static Intent createIntent(Context context, String sourceKey, String bookId) {
        return new Intent(context, LocalChapterListActivity.class).putExtra("sourceKey", sourceKey).putExtra("bookId", bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_local_chapter_list);
        String bookId = getIntent().getStringExtra("bookId");
        List<String> titles = new ArrayList<>();
        Reader reader = ZSReaderSDK.get().getReader();
        // With no reader, another book open, a missing book id, or no chapters yet, titles stays
        // empty and the screen shows an empty list.
        if (reader != null && bookId != null && bookId.equals(reader.bookId) && reader.getChapters() != null) {
            List<String> cached = ChapterCache.listChapters(bookId, reader.tocId);
            for (ChapterLink link : reader.getChapters()) {
                // Links without a URL are skipped. The order follows the reader's chapter list,
                // not the cache listing: chapters A, B, C with only C and A cached give [A, C].
                if (link.getLink() != null && cached.contains(AppUtil.getCacheKey(link.getLink()))) {
                    titles.add(link.getTitle());
                }
            }
        }
        ((TextView) findViewById(R.id.local_chapter_title)).setText(getString(R.string.reader_local_title, titles.size()));
        ((ListView) findViewById(R.id.local_chapter_list)).setAdapter(new ArrayAdapter<>(this, R.layout.reader_toc_item, titles));
    }
}
