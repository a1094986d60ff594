package com.zenririo.comicsreader.reader.setting;

/**
 * How the reader shows pages: paged or as a vertical list, the side that turns forward, and
 * whether a failed page offers a switch of image quality.
 */
public class Setting {
    private ReaderMode readerMode;
    private Habit habit;
    private boolean quality;

    public Setting(ReaderMode readerMode, Habit habit, boolean quality) {
        this.readerMode = readerMode;
        this.habit = habit;
        this.quality = quality;
    }

    public ReaderMode getReaderMode() {
        return readerMode;
    }

    public Habit getHabit() {
        return habit;
    }

    public boolean getQuality() {
        return quality;
    }
}
