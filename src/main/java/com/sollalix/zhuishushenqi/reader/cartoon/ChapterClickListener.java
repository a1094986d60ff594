/*
 * Toggles a chapter in the download manager's pending set for the adapter's book when its grid
 * cell is tapped. It then reports the summed part sizes of all pending chapters to the adapter's
 * progress listener and redraws the grid. A chapter whose images are already downloaded ignores
 * taps.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

import com.sollalix.zhuishushenqi.model.ChapterLink;

final class ChapterClickListener
        implements View.OnClickListener
{
    private ChapterDownloadAdapter adapter;
    private int position;

    ChapterClickListener(ChapterDownloadAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v)
    {
        // The chapter index comes from the ViewHolder that getView stored as the tapped cell's
        // tag.
        ChapterDownloadAdapter.ViewHolder holder = (ChapterDownloadAdapter.ViewHolder)v.getTag();
        if (CartoonDownloadManager.getInstance().isImageDownloaded(this.adapter.bookId, "" + holder.position))
            return;
        if (CartoonDownloadManager.getInstance().hasPendingChapter(this.adapter.bookId, this.position))
        {
            CartoonDownloadManager.getInstance().removePendingChapter(this.adapter.bookId, holder.position);
        }
        else
        {
            ChapterLink chapter = this.adapter.chapters[holder.position];
            // The queued task carries the chapter index, link, part size, the adapter's source and
            // the VIP flag.
            DownloadTask task = new DownloadTask();
            int index = holder.position;
            task.setIndex(index);
            String link = chapter.getLink();
            task.setLink(link);
            int partSize = chapter.getPartsize();
            task.setPartSize(partSize);
            int totalPage = chapter.getTotalpage();
            String title = chapter.getTitle();
            String source = this.adapter.source;
            task.setSource(source);
            boolean vip = chapter.isVip();
            task.setVip(vip);
            CartoonDownloadManager.getInstance().addPendingChapter(this.adapter.bookId, task);
        }
        // total size of all pending chapters
        int pendingSize = 0;
        // Example: pending chapters with part sizes 300000 and 700000 give 1000000, which the
        // listener receives as a raw sum.
        for (DownloadTask pendingTask : CartoonDownloadManager.getInstance().getPendingChapters(this.adapter.bookId))
            pendingSize += pendingTask.getPartSize();
        this.adapter.listener.onProgress(pendingSize);
        this.adapter.notifyDataSetChanged();
    }
}
