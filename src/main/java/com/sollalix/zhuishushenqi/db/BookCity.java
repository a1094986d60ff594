/*
 * Reads and changes the BookCityInfo table that DatabaseManager creates and seeds with five
 * channels. BookCityDao lists the rows as BookCityInfo objects in BookCity_Order order, and reads
 * or writes a channel's Is_Hidden flag by its id. These rows are queried as plain table columns,
 * not as the JSON records the other db classes store.
 */
package com.sollalix.zhuishushenqi.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/** The book-city channels the user may reorder and hide (table BookCityInfo). */
public class BookCity {

    /**
     * Filled only by getBookCityList. Can_Edit is 0 for the channel that stays in place and 1 for
     * the others, as onCreate seeds it.
     */
    public static class BookCityInfo {
        private String BookCity_Id;
        private String BookCity_Title;
        private int Can_Edit;

        public String getBookCity_Id() {
            return BookCity_Id;
        }

        public String getBookCity_Title() {
            return BookCity_Title;
        }

        public int getCan_Edit() {
            return Can_Edit;
        }
    }

    public static class BookCityDao {
        private static final BookCityDao INSTANCE = new BookCityDao();

        public static BookCityDao getInstance() {
            return INSTANCE;
        }

        public static ArrayList<BookCityInfo> getBookCityList() {
            ArrayList<BookCityInfo> list = new ArrayList<BookCityInfo>();
            // Sorted by BookCity_Order, so the seeded rows come back as orders 1 to 5. Is_Hidden
            // is not read here, so hidden channels are included too.
            Cursor cursor = DatabaseManager.getInstance().query("BookCityInfo", null, null, null, null, null, "BookCity_Order", null);
            try {
                while (cursor.moveToNext()) {
                    BookCityInfo info = new BookCityInfo();
                    info.BookCity_Id = cursor.getString(cursor.getColumnIndexOrThrow("BookCity_Id"));
                    info.BookCity_Title = cursor.getString(cursor.getColumnIndexOrThrow("BookCity_Title"));
                    info.Can_Edit = cursor.getInt(cursor.getColumnIndexOrThrow("Can_Edit"));
                    list.add(info);
                }
            } finally {
                // Closes the cursor even when a column is missing and getColumnIndexOrThrow
                // throws.
                cursor.close();
            }
            return list;
        }

        public static boolean isHidden(String bookCityId) {
            Cursor cursor = DatabaseManager.getInstance().query("BookCityInfo", new String[]{"Is_Hidden"}, "BookCity_Id=?",
                    new String[]{bookCityId}, null, null, null, null);
            try {
                // An unknown id has no row, so moveToFirst fails and the answer is false. Only a
                // stored 1 counts as hidden; any other number counts as shown.
                return cursor.moveToFirst() && cursor.getInt(0) == 1;
            } finally {
                cursor.close();
            }
        }

        /**
         * Writes hidden as given, and callers pass 1 or 0. An id with no row updates nothing and
         * adds no row.
         */
        public static void setHidden(String bookCityId, int hidden) {
            ContentValues values = new ContentValues();
            values.put("Is_Hidden", hidden);
            DatabaseManager.getInstance().update("BookCityInfo", values, "BookCity_Id=?", new String[]{bookCityId});
        }
    }
}
