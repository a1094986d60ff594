/*
 * Which side turns the page forward in the paged reader.
 */
package com.zenririo.comicsreader.reader.setting;

public enum Habit {
    RIGHT_HABIT, LEFT_HABIT
}
