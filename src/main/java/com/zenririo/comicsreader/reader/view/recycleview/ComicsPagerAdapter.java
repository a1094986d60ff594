/*
 * Keeps its own copy of the page list, which reset, append and prepend edit together with the
 * matching RecyclerView notification, so positions stay in step. Binding sets the row to screen
 * height, shows pagerIndex+1, hides the fail view and starts a Fresco load. That load's
 * RowListener reports start, success and failure to the manager's reader listener, and on success
 * resizes the row with BitmapUtils.getImageH from the image's size and the screen width. A failure
 * shows the error with its fail code and makes the fail view reload that row when clicked.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.Status;
import com.zenririo.comicsreader.utils.BitmapUtils;
import com.zenririo.comicsreader.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per page in the vertical list. A row starts a screen high with its page number and is
 * resized to the page's proportions once the image is set; a failed page shows its error and
 * loads again when tapped.
 */
public class ComicsPagerAdapter extends RecyclerView.Adapter<ComicsPagerAdapter.PageHolder> {
    private final Context context;
    /**
     * The constructor copies the caller's elements in, so later changes to the caller's list do
     * not show here.
     */
    private final List<PagerBean> pagers = new ArrayList<>();

    public ComicsPagerAdapter(Context context, List<PagerBean> pagers) {
        this.context = context;
        if (pagers != null)
            this.pagers.addAll(pagers);
    }

    /**
     * Null or empty input is ignored, so reset can never clear the list.
     */
    public void reset(List<PagerBean> list) {
        if (list == null || list.isEmpty())
            return;
        pagers.clear();
        pagers.addAll(list);
        notifyDataSetChanged();
    }

    public void append(List<PagerBean> list) {
        if (list == null || list.isEmpty())
            return;
        // The inserted range begins at the old size. Example: with 10 pages, appending 5 notifies
        // positions 10 to 14.
        int start = pagers.size();
        pagers.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void prepend(List<PagerBean> list) {
        if (list == null || list.isEmpty())
            return;
        // Inserting at 0 shifts every existing position up by list.size(); the range notification
        // tells the RecyclerView so, without rebinding every row.
        pagers.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * Returns null out of range instead of throwing.
     */
    public PagerBean getPager(int position) {
        return position >= 0 && position < pagers.size() ? pagers.get(position) : null;
    }

    /**
     * Returns the live list, not a copy; edits made through it skip the notifications.
     */
    public List<PagerBean> getPagers() {
        return pagers;
    }

    @Override
    public int getItemCount() {
        return pagers.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.item_recycleview, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        PagerBean pager = pagers.get(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The height is reset to one screen because a recycled row keeps the height of the last
        // image it showed; the real height arrives in onFinalImageSet.
        params.height = ScreenUtils.getScreenHeight(context);
        holder.itemView.setLayoutParams(params);
        holder.indexView.setText(String.valueOf(pager.pagerIndex + 1));
        // Hidden because a recycled row may still show an earlier failure.
        holder.failView.setVisibility(View.GONE);
        load(holder, pager);
    }

    private void load(PageHolder holder, PagerBean pager) {
        // Clearing the drawable keeps a recycled row from showing the previous page while the new
        // one loads; setOldController lets Fresco reuse the view's current controller.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(pager.imgurl)).build())
                .setControllerListener(new RowListener(holder, pager))
                .setOldController(holder.imageView.getController())
                .build());
    }

    private static void notifyStatus(Status status, PagerBean pager) {
        // When the static manager is null or has no reader listener, the status is dropped.
        ComicsReaderManager manager = ComicsReaderManager.manager;
        if (manager != null && manager.getReaderListener() != null)
            manager.getReaderListener().onPagerLoadingStatus(status, pager.chapterId, pager.pagerid, pager.pagerIndex);
    }

    /**
     * Captures the holder and page at load time; each load, including a retry, creates a fresh
     * listener.
     */
    final class RowListener extends BaseControllerListener<Object> {
        private final PageHolder holder;
        private final PagerBean pager;

        RowListener(PageHolder holder, PagerBean pager) {
            this.holder = holder;
            this.pager = pager;
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            notifyStatus(new Status(null, LoadingStatus.STATUS_START_LOADING), pager);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // A result that is not an ImageInfo leaves the row at screen height.
            if (imageInfo instanceof ImageInfo) {
                ImageInfo info = (ImageInfo) imageInfo;
                int width = ScreenUtils.getScreenWidth(context);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = BitmapUtils.getImageH(info.getWidth(), info.getHeight(), width);
                holder.itemView.setLayoutParams(params);
            }
            notifyStatus(new Status(null, LoadingStatus.STATUS_LOADING_SUCCESS), pager);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            holder.failView.setVisibility(View.VISIBLE);
            holder.failView.setText(context.getString(R.string.loading_fail,
                    com.zenririo.comicsreader.utils.ThrowableUtils.getFailCode(throwable)));
            // The click handler is set again on each failure; a click hides the fail view and
            // calls load, which reports STATUS_START_LOADING again.
            holder.failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.failView.setVisibility(View.GONE);
                    load(holder, pager);
                }
            });
            notifyStatus(new Status(throwable, LoadingStatus.STATUS_LOADING_FAIL), pager);
        }
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, then reused on every bind.
         */
        final DraweeView imageView;
        final TextView indexView;
        final TextView failView;

        PageHolder(View itemView) {
            super(itemView);
            imageView = (DraweeView) itemView.findViewById(R.id.simpleDrawView);
            indexView = (TextView) itemView.findViewById(R.id.pagerindex);
            failView = (TextView) itemView.findViewById(R.id.failureTextView);
        }
    }
}
