/*
 * Keeps each local file put on the shelf as a JSON record in the BookFile table. It is keyed by
 * the file path with no book id, so get, save and delete all work by path.
 */
package com.sollalix.zhuishushenqi.db;

import java.io.File;
import java.util.List;

/** A local text file put on the shelf. */
public class BookFile {
    private static final String TABLE = "BookFile";

    private String filePath;
    private String name;
    private boolean top;

    public BookFile(File file) {
        this.filePath = file.getPath();
        this.name = file.getName();
    }

    public static BookFile get(String filePath) {
        return DatabaseManager.getInstance().load(TABLE, filePath, BookFile.class);
    }

    public static List<BookFile> getAll() {
        return DatabaseManager.getInstance().loadAll(TABLE, BookFile.class);
    }

    public void save() {
        // Replaces any record for the same path, so saving a new BookFile for a path already
        // stored resets top to false.
        DatabaseManager.getInstance().store(TABLE, filePath, null, this);
    }

    public void delete() {
        // Removes only the record; the file on disk stays where it is.
        DatabaseManager.getInstance().remove(TABLE, filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        // Not stored until save is called.
        this.top = top;
    }
}
