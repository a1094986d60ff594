package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

import com.sollalix.zhuishushenqi.model.ChapterLink;

/**
 * Toggles one chapter in the book's pending download set, then reports the new pending total and
 * redraws the grid.
 */
final class ChapterClickListener
        implements View.OnClickListener
{
    private ChapterDownloadAdapter adapter;
    private int position;

    ChapterClickListener(ChapterDownloadAdapter paramChapterDownloadAdapter, int paramInt)
    {
        this.adapter = paramChapterDownloadAdapter;
        this.position = paramInt;
    }

    public final void onClick(View paramView)
    {
        // The position comes from the tapped view's holder, which getView rewrites on every bind.
        // The constructor's position is used only for the pending check.
        ChapterDownloadAdapter.ViewHolder localViewHolder = (ChapterDownloadAdapter.ViewHolder)paramView.getTag();
        // Chapters whose images are already downloaded ignore taps.
        if (CartoonDownloadManager.getInstance().isImageDownloaded(this.adapter.bookId, "" + localViewHolder.position))
            return;
        if (CartoonDownloadManager.getInstance().hasPendingChapter(this.adapter.bookId, this.position))
        {
            CartoonDownloadManager.getInstance().removePendingChapter(this.adapter.bookId, localViewHolder.position);
        }
        else
        {
            // The new task copies index, link, part size, source and VIP flag from the chapter.
            ChapterLink localChapterLink = this.adapter.chapters[localViewHolder.position];
            DownloadTask localDownloadTask = new DownloadTask();
            int j = localViewHolder.position;
            localDownloadTask.setIndex(j);
            String str1 = localChapterLink.getLink();
            localDownloadTask.setLink(str1);
            int k = localChapterLink.getPartsize();
            localDownloadTask.setPartSize(k);
            int m = localChapterLink.getTotalpage();
            String str2 = localChapterLink.getTitle();
            String str3 = this.adapter.source;
            localDownloadTask.setSource(str3);
            boolean bool = localChapterLink.isVip();
            localDownloadTask.setVip(bool);
            CartoonDownloadManager.getInstance().addPendingChapter(this.adapter.bookId, localDownloadTask);
        }
        // total size of all pending chapters
        int i = 0;
        for (DownloadTask localPendingTask : CartoonDownloadManager.getInstance().getPendingChapters(this.adapter.bookId))
            i += localPendingTask.getPartSize();
        // Precondition: listener is non-null before the first tap. Example: parts of 1,048,576 and
        // 524,288 sum to 1,572,864, which shows as 1.50M.
        this.adapter.listener.onProgress(i);
        this.adapter.notifyDataSetChanged();
    }
}
