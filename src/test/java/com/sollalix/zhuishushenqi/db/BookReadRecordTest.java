/*
 * Checks the local reading-record store under Robolectric. Creating a record with a
 * table-of-contents id also saves a TocReadRecord holding the position. deleteAndSync removes both
 * records. A record marked top is listed first by getAll.
 */
package com.sollalix.zhuishushenqi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.model.BookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookReadRecordTest {

    private static BookInfo book(String id) {
        // Builds a BookInfo from JSON with the given id, title "T" plus the id, and 4 chapters.
        return new Gson().fromJson("{\"_id\":\"" + id + "\",\"title\":\"T" + id + "\",\"chaptersCount\":4}", BookInfo.class);
    }

    @Test
    public void shelfRecordKeepsItsPlaceUntilRemoved() {
        BookReadRecord.create(book("b1"), "toc-b1", "host", "chapter 2", 1, 30, 0);
        assertNotNull(BookReadRecord.getOnShelf("b1"));
        // The value 30 passed to create is read back as the TocReadRecord's character index.
        assertEquals(30, TocReadRecord.get("toc-b1").getCharIndex());

        BookReadRecord.deleteAndSync("b1");
        // Deleting the book record also removes its TocReadRecord.
        assertNull(BookReadRecord.get("b1"));
        assertNull(TocReadRecord.get("toc-b1"));
    }

    @Test
    public void recordsSetOnTopComeFirst() {
        BookReadRecord.create(book("b1"));
        BookReadRecord second = BookReadRecord.create(book("b2"));
        BookReadRecord.create(book("b3"));
        second.setTop(true);
        // The top flag takes effect in getAll only after save; b2 then leads even though it was
        // created second.
        second.save();
        assertEquals("b2", BookReadRecord.getAll().get(0).getBookId());
        // Saving an existing record updates it, so there are still three.
        assertEquals(3, BookReadRecord.getAll().size());
    }
}
