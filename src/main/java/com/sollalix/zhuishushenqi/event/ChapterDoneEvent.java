/*
 * Empty subclass of ChapterLoadEvent, so Otto also hands it to subscribers of that type.
 */
package com.sollalix.zhuishushenqi.event;

public class ChapterDoneEvent extends ChapterLoadEvent {
}
