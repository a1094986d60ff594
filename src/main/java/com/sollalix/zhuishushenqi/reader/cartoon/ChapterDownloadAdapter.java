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

/**
 * Grid adapter over the chapter array fetched from CartoonChapterManager. Each cell shows a
 * 1-based title and one of three backgrounds: downloaded, pending or idle.
 */
public final class ChapterDownloadAdapter extends BaseAdapter
{
    private Context context;
    ChapterLink[] chapters;
    String source;
    String bookId;
    public ProgressListener listener;

    public ChapterDownloadAdapter(Context paramContext, String bookId, String paramString)
    {
        this.context = paramContext;
        this.source = paramString;
        this.bookId = bookId;
        // The array reference is fetched once, at construction.
        this.chapters = CartoonChapterManager.getInstance().getChapters();
    }

    public final int getCount()
    {
        // Requires a non-null chapters array; a null array throws here.
        return this.chapters.length;
    }

    public final Object getItem(int paramInt)
    {
        return this.chapters[paramInt];
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    /**
     * Reuses the passed view and its tagged ViewHolder. A new cell is inflated only when no view
     * is passed.
     */
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ViewHolder localViewHolder;
        if (paramView == null)
        {
            localViewHolder = new ViewHolder();
            paramView = LayoutInflater.from(this.context).inflate(R.layout.cartoon_download_item, null);
            localViewHolder.itemView = paramView;
            ImageView local1 = (ImageView)paramView.findViewById(R.id.download_free_flag);
            localViewHolder.freeFlag = local1;
            ImageView local2 = (ImageView)paramView.findViewById(R.id.downloading_flag);
            localViewHolder.downloadingFlag = local2;
            ImageView local3 = (ImageView)paramView.findViewById(R.id.pause_btn);
            localViewHolder.pauseButton = local3;
            TextView local4 = (TextView)paramView.findViewById(R.id.tv_gridView_item);
            localViewHolder.titleView = local4;
            // The holder goes into the tag because ChapterClickListener reads the bound position
            // back from it.
            paramView.setTag(localViewHolder);
        }
        else
        {
            localViewHolder = (ViewHolder)paramView.getTag();
        }
        ChapterLink[] arrayOfChapterLink = this.chapters;
        if (arrayOfChapterLink != null)
        {
            ChapterLink localChapterLink = this.chapters[paramInt];
            ImageView localImageView1 = localViewHolder.freeFlag;
            // The free flag is visible for non-VIP chapters and GONE for VIP ones.
            localImageView1.setVisibility(localChapterLink.isVip() ? 8 : 0);
            ImageView localImageView2 = localViewHolder.downloadingFlag;
            int j = 8;
            localImageView2.setVisibility(j);
            TextView localTextView1 = localViewHolder.titleView;
            // Titles are 1-based, so position 0 shows "第1话".
            String str = "第" + (1 + paramInt) + "话";
            localTextView1.setText(str);
            int k = paramInt;
            // Stored on every bind so a recycled view always reports the chapter it currently
            // shows.
            localViewHolder.position = k;
            String str1 = this.bookId;
            // Downloaded state is looked up with the position as a string, e.g. "4" for the fifth
            // cell.
            String str2 = "" + paramInt;
            boolean bool = CartoonDownloadManager.getInstance().isImageDownloaded(str1, str2);
            if (bool)
            {
                // already downloaded: solid background, all flags hidden
                ImageView localImageView4 = localViewHolder.downloadingFlag;
                int n = 8;
                localImageView4.setVisibility(n);
                localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_solid);
                ImageView localImageView5 = localViewHolder.freeFlag;
                // 4 is View.INVISIBLE, which keeps the space unlike GONE. downloadingFlag is set
                // twice and ends INVISIBLE.
                int i1 = 4;
                localImageView5.setVisibility(i1);
                ImageView localImageView6 = localViewHolder.pauseButton;
                int i2 = 4;
                localImageView6.setVisibility(i2);
                ImageView localImageView7 = localViewHolder.downloadingFlag;
                int i3 = 4;
                localImageView7.setVisibility(i3);
            }
            else
            {
                CartoonDownloadManager localCartoonDownloadManager2 = CartoonDownloadManager.getInstance();
                String str3 = this.bookId;
                boolean bool2 = localCartoonDownloadManager2.hasPendingChapter(str3, paramInt);
                // Pending chapters get the red background and others the plain one. Flags set
                // above keep their values.
                if (bool2)
                    localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_red);
                else
                    localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
            }
        }
        View localView = localViewHolder.itemView;
        // A fresh listener is attached on each bind so that its position matches this cell.
        ChapterClickListener localChapterClickListener = new ChapterClickListener(this, paramInt);
        localView.setOnClickListener(localChapterClickListener);
        View localView1 = localViewHolder.itemView;
        return localView1;
    }

    /**
     * Cached child views of one grid cell. position is the chapter index last bound to the cell.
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

    /**
     * Called after each tap with the summed part size of the book's pending chapters.
     */
    public static abstract interface ProgressListener
    {
        public abstract void onProgress(int paramInt);
    }
}
