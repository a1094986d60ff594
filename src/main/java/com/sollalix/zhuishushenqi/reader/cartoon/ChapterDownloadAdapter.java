/*
 * Backs the chapter-download grid with the chapter array taken from CartoonChapterManager at
 * construction, one cell per chapter labelled with its 1-based number. Each cell's look follows
 * CartoonDownloadManager state for the adapter's book: downloaded chapters get a solid background
 * and hidden flags, pending ones a red background, and others the plain one. Every bound cell gets
 * a fresh ChapterClickListener, which reads this adapter's fields and calls notifyDataSetChanged
 * to redraw.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChapterLink;

public final class ChapterDownloadAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Fetched once in the constructor, and getCount reads its length directly, so it must be
     * non-null.
     */
    ChapterLink[] chapters;
    String source;
    String bookId;
    /**
     * Must be set before any cell is tapped, because ChapterClickListener calls onProgress on it
     * without a null check.
     */
    public ProgressListener listener;

    public ChapterDownloadAdapter(Context context, String bookId, String source)
    {
        this.context = context;
        this.source = source;
        this.bookId = bookId;
        this.chapters = CartoonChapterManager.getInstance().getChapters();
    }

    public final int getCount()
    {
        return this.chapters.length;
    }

    public final Object getItem(int position)
    {
        return this.chapters[position];
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A view is inflated only when no recycled view is offered; the holder stored as the tag
        // lets recycled cells skip the findViewById lookups.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.cartoon_download_item, null);
            holder.itemView = convertView;
            ImageView freeFlag = (ImageView)convertView.findViewById(R.id.download_free_flag);
            holder.freeFlag = freeFlag;
            ImageView downloadingFlag = (ImageView)convertView.findViewById(R.id.downloading_flag);
            holder.downloadingFlag = downloadingFlag;
            ImageView pauseButton = (ImageView)convertView.findViewById(R.id.pause_btn);
            holder.pauseButton = pauseButton;
            TextView titleView = (TextView)convertView.findViewById(R.id.tv_gridView_item);
            holder.titleView = titleView;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        ChapterLink[] chapters = this.chapters;
        if (chapters != null)
        {
            ChapterLink chapter = this.chapters[position];
            ImageView freeFlag = holder.freeFlag;
            // VIP chapters hide the free flag (8 is View.GONE), and free chapters show it (0 is
            // View.VISIBLE).
            freeFlag.setVisibility(chapter.isVip() ? 8 : 0);
            ImageView downloadingFlag = holder.downloadingFlag;
            int downloadingVisibility = 8;
            downloadingFlag.setVisibility(downloadingVisibility);
            TextView titleView = holder.titleView;
            // The label is 1-based: position 0 shows chapter number 1.
            String title = "第" + (1 + position) + "话";
            titleView.setText(title);
            int boundPosition = position;
            // Stored so ChapterClickListener can recover the chapter index from the cell's tag
            // after recycling.
            holder.position = boundPosition;
            String bookId = this.bookId;
            // Download state is keyed by the chapter's 0-based position as a string, for example
            // "4" for the fifth cell.
            String fileName = "" + position;
            boolean downloaded = CartoonDownloadManager.getInstance().isImageDownloaded(bookId, fileName);
            if (downloaded)
            {
                // already downloaded: solid background, all flags hidden
                ImageView hiddenDownloadingFlag = holder.downloadingFlag;
                int goneVisibility = 8;
                hiddenDownloadingFlag.setVisibility(goneVisibility);
                holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_solid);
                ImageView hiddenFreeFlag = holder.freeFlag;
                // 4 is View.INVISIBLE, which keeps the icon's space in the layout, unlike GONE.
                int freeFlagVisibility = 4;
                hiddenFreeFlag.setVisibility(freeFlagVisibility);
                ImageView hiddenPauseButton = holder.pauseButton;
                int pauseButtonVisibility = 4;
                hiddenPauseButton.setVisibility(pauseButtonVisibility);
                ImageView invisibleDownloadingFlag = holder.downloadingFlag;
                int downloadingFlagVisibility = 4;
                invisibleDownloadingFlag.setVisibility(downloadingFlagVisibility);
            }
            else
            {
                CartoonDownloadManager downloadManager = CartoonDownloadManager.getInstance();
                String pendingBookId = this.bookId;
                // Pending chapters are ones tapped into the manager's pending set whose images are
                // not yet reported as downloaded.
                boolean pending = downloadManager.hasPendingChapter(pendingBookId, position);
                if (pending)
                    holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_red);
                else
                    holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
            }
        }
        View itemView = holder.itemView;
        // A new listener is attached on every bind, replacing the one left from the cell's
        // previous position.
        ChapterClickListener clickListener = new ChapterClickListener(this, position);
        itemView.setOnClickListener(clickListener);
        View boundView = holder.itemView;
        return boundView;
    }

    /**
     * Holds a cell's views and the chapter position the cell currently shows.
     */
    public static final class ViewHolder
    {
        View itemView;
        public ImageView freeFlag;
        public ImageView downloadingFlag;
        public ImageView pauseButton;
        public TextView titleView;
        public int position;
    }

    public static abstract interface ProgressListener
    {
        public abstract void onProgress(int pendingSize);
    }
}
