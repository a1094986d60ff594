package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.db.BookFile;

/** The local text files on the shelf. */
public class TxtFileObject {

    /** Adds the file to the shelf unless it is there already. */
    public static void add(BookFile file) {
        if (BookFile.get(file.getFilePath()) == null)
            file.save();
    }

    public static void delete(BookFile file) {
        file.delete();
    }
}
