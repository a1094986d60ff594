/*
 * Timer task that counts down the stored reading time; once it is used up it either requests the
 * reading packet or bumps a pending counter, then resets the stored start and remaining times.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.util.TimerTask;

import base.common.util.prefs.ChapterCache;

final class ReadPacketTask extends TimerTask {

	private ReaderActivity activity;

	ReadPacketTask(ReaderActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final void run() {
	    // 剩余阅读时间未用完时只保存剩余时间
	    long due = ChapterCache.getLong(activity, "user_has_read_time", activity.totalReadTime) - activity.sessionReadTime;
	    // due is the stored remaining time, defaulting to totalReadTime, minus this session's
	    // time; while positive only that smaller value is saved.
	    if (due > 0) {
	        ChapterCache.putLong(activity, "user_has_read_time", due);
	    } else {
	        if (activity.packetId != null && activity.bookId != null) {
	            String payload = "";
	            // Start and end times are sent in whole seconds, as millisecond values divided by
	            // 1000.
	            String started = ChapterCache.getLong(activity, "reader_packet_start_time", 0L) / 1000 + "";
	            String ended = System.currentTimeMillis() / 1000 + "";
	            int count = ChapterCache.getInt(ZSReaderSDK.getApp(), "read_packet_need_show_count", 0);
	            // payload is 1800 when the counter is 0, else count times 1800; e.g. count 2 gives
	            // 3600.
	            payload = count == 0 ? "1800" : (count * 30 * 60) + "";
	            if (ChapterCache.isPacketReady(activity)) {
	                activity.new PacketRequest().start(new String[]{activity.packetId, activity.bookId,
	                        ended, started, payload});
	            } else {
	                count = ChapterCache.getInt(activity, "read_packet_need_show_count", 0);
	                ChapterCache.putInt(activity, "read_packet_need_show_count", count + 1);
	            }
	        }
	        // 重置开始时间和剩余阅读时间
	        ChapterCache.putLong(activity, "reader_packet_start_time", 0L);
	        ChapterCache.putLong(activity, "user_has_read_time", activity.totalReadTime);
	    }
	}
}
