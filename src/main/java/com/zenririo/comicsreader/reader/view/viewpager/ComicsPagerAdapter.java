/*
 * Feeds a ViewPager with one inflated page per PagerBean, each showing a zoomable Fresco image and
 * a 1-based page number. instantiateItem inflates the page layout, wires the tap listener and
 * calls loadImage. loadImage starts the image request and installs a controller whose
 * PageControllerListener toggles the loading and failure overlays. It also reports start, failure
 * and success through notifyPagerStatus. On failure the listener fills in the retry and switch
 * buttons and hands the page to AutoTryLoadingImage. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged from setPagers, prependPagers or appendPagers rebuilds
 * every live page.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.config.fresco.AutoTryLoadingImage;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.Status;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableGestureListener;
import com.zenririo.comicsreader.utils.ThrowableUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ComicsPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list for adapter positions. The public constructor copies the caller's elements into
     * its own ArrayList, but setPagers afterwards keeps the caller's list object itself, so later
     * prepends and appends change that list.
     */
    private List<PagerBean> pagers;
    private SingleTapListener tapListener;

    /**
     * Only reached through this(context) from the public constructor; it creates the empty list
     * and the inflater that instantiateItem uses.
     */
    private ComicsPagerAdapter(Context context) {
        this.context = context;
        pagers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The given list must be non-null, since ArrayList.addAll throws on null; its elements are
     * copied, so later changes to the caller's list do not reach the adapter.
     */
    public ComicsPagerAdapter(Context context, List<PagerBean> pagers, SingleTapListener tapListener) {
        this(context);
        this.pagers.clear();
        this.pagers.addAll(pagers);
        this.tapListener = tapListener;
    }

    /**
     * A null or empty list is ignored, so this cannot be used to clear the pager.
     */
    public final void setPagers(List<PagerBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.pagers = list;
        notifyDataSetChanged();
    }

    /**
     * Inserts the new pages in their given order before the existing ones, so every existing
     * position shifts up by pagers.size(); ComicsViewPagerController.prependPagers moves the
     * current item to compensate.
     */
    public final void prependPagers(List<PagerBean> pagers) {
        if (pagers == null || pagers.isEmpty()) {
            return;
        }
        this.pagers.addAll(0, pagers);
        notifyDataSetChanged();
    }

    public final void appendPagers(List<PagerBean> pagers) {
        if (pagers == null || pagers.isEmpty()) {
            return;
        }
        this.pagers.addAll(pagers);
        notifyDataSetChanged();
    }

    public final List<PagerBean> getPagers() {
        return pagers;
    }

    /**
     * Out-of-range indexes give null instead of throwing, and instantiateItem, loadImage and
     * PagerChapterController all check for that null.
     */
    public final PagerBean getPager(int index) {
        return index >= 0 && index < pagers.size() ? pagers.get(index) : null;
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page on notifyDataSetChanged;
     * otherwise, after a prepend, cached page views would keep showing images for their old
     * positions.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pagers != null ? pagers.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is not attached during inflation because it is added to the container
        // explicitly below.
        View view = inflater.inflate(R.layout.item_viewpager, container, false);
        ZoomableDraweeView simpleDraweeView = (ZoomableDraweeView) view.findViewById(R.id.simpleDrawView);
        TextView pagerIndexTextView = (TextView) view.findViewById(R.id.pagerindex);
        PagerBean model = getPager(position);
        if (pagerIndexTextView != null && model != null) {
            // pagerIndex is counted from 0, so the first page of a chapter shows "1".
            pagerIndexTextView.setText(String.valueOf(model.pagerIndex + 1));
        }
        simpleDraweeView.setTapListener(new SingleTapGestureListener(simpleDraweeView, tapListener));
        // A null pager, for a position past the list, leaves the image empty because loadImage
        // does nothing.
        loadImage(getPager(position), simpleDraweeView, view);
        container.addView(view);
        // The page view itself is the key object, which isViewFromObject matches by identity.
        return view;
    }

    /**
     * Package-private so PageRetryClickListener can rerun it on an existing page; setOldController
     * lets Fresco reuse the view's current controller. Tap-to-retry is off because the failure
     * overlay supplies its own retry button.
     */
    void loadImage(final PagerBean pager, final ZoomableDraweeView simpleDrawView, View pagerView) {
        if (pager != null && simpleDrawView != null) {
            // Status reports go through the static ComicsReaderManager.manager, while the failure
            // handler reads settings through getInstance(context).
            PageControllerListener lowerControllerListener = new PageControllerListener(ComicsReaderManager.manager, pager,
                    simpleDrawView, pagerView);
            ImageRequest lowerRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pager.imgurl)).build();
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.prefetchToDiskCache(lowerRequest, context);
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(lowerRequest, context);
            Executor executor = com.facebook.common.executors.CallerThreadExecutor.getInstance();
            // The decoded-image request is subscribed with a no-op subscriber whose callbacks run
            // on the thread that delivers the result.
            dataSource.subscribe(new PreloadSubscriber(), executor);
            DraweeController anim = Fresco.newDraweeControllerBuilder().setImageRequest(lowerRequest)
                    .setControllerListener(lowerControllerListener)
                    .setOldController(simpleDrawView.getController())
                    .setTapToRetryEnabled(false).build();
            simpleDrawView.setController(anim);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Static so it can be called without an adapter; it quietly does nothing when the manager, its
     * listener, the status or the pager is null.
     */
    public static void notifyPagerStatus(ComicsReaderManager readerManager, Status status, PagerBean pager) {
        if (readerManager != null
                && readerManager.getReaderListener() != null
                && status != null
                && pager != null) {
            readerManager.getReaderListener().onPagerLoadingStatus(status, pager.chapterId, pager.pagerid, pager.pagerIndex);
        }
    }

    // 一个非空响应者用来预加载
    static class PreloadSubscriber extends BaseBitmapDataSubscriber {
        /**
         * Both outcomes are ignored here; the drawee controller's own listener is what reports
         * success and failure for the page.
         */
        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        }

        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
        }
    }

    // 图片下载监听事件
    final class PageControllerListener extends BaseControllerListener {

        /**
         * Exposes the outer adapter so PageRetryClickListener, a separate class, can call
         * loadImage; pageView and imageView are package-private for the same reason.
         */
        final ComicsPagerAdapter adapter = ComicsPagerAdapter.this;
        View pageView;
        private PagerBean pager;
        ZoomableDraweeView imageView;
        private ComicsReaderManager manager;
        private RelativeLayout loadingView;
        private RelativeLayout loadFailView;

        PageControllerListener(ComicsReaderManager manager, PagerBean pager, ZoomableDraweeView imageView, View pageView) {
            this.manager = manager;
            this.pager = pager;
            this.imageView = imageView;
            this.pageView = pageView;
            // The overlays are looked up once; with a null pageView both stay null, which makes
            // showLoading a no-op and skips the failure buttons.
            if (pageView != null) {
                loadingView = (RelativeLayout) pageView.findViewById(R.id.loadingView);
                loadFailView = (RelativeLayout) pageView.findViewById(R.id.loadFailView);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            // The start of loading is reported before delegating to the base listener.
            notifyPagerStatus(manager, new Status(null, LoadingStatus.STATUS_START_LOADING), pager);
            super.onSubmit(id, callerContext);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // showLoading(false) makes the failure overlay visible and hides the loading overlay.
            showLoading(false);
            View failView = loadFailView;
            PagerBean pagerModel = pager;
            if (failView != null) {
                TextView refreshTextView = (TextView) failView.findViewById(R.id.refresh);
                TextView switchTextView = (TextView) failView.findViewById(R.id.change);
                TextView failTextView = (TextView) failView.findViewById(R.id.failureTextView);
                if (refreshTextView != null && switchTextView != null) {
                    // The switch button is shown only when the setting's getQuality() is true; if
                    // no manager instance exists, its visibility is left as inflated.
                    if (ComicsReaderManager.getInstance(context) != null) {
                        Setting setting = ComicsReaderManager.getInstance(context).getSetting();
                        if (setting != null && setting.getQuality()) {
                            switchTextView.setVisibility(View.VISIBLE);
                        } else {
                            switchTextView.setVisibility(View.GONE);
                        }
                    }
                    failTextView.setText(String.format(context.getString(R.string.loading_fail), ThrowableUtils.getFailCode(throwable)));
                    // Both click listeners hold this listener, so a retry or switch acts on this
                    // same page view and pager.
                    refreshTextView.setOnClickListener(new PageRetryClickListener(this, pagerModel));
                    switchTextView.setOnClickListener(new DelayedAction(this, pagerModel));
                }
            }
            notifyPagerStatus(manager, new Status(throwable, LoadingStatus.STATUS_LOADING_FAIL), pager);
            // After the failure is reported, AutoTryLoadingImage is started on the same image view
            // with both overlays.
            new AutoTryLoadingImage(context, pager, loadingView, loadFailView).loadingImage(imageView);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // On success, showLoading(true) hides the failure overlay and sets loadingView visible
            // before reporting success.
            showLoading(true);
            notifyPagerStatus(manager, new Status(null, LoadingStatus.STATUS_LOADING_SUCCESS), pager);
        }

        /**
         * Does nothing unless both overlays were found in the page view.
         */
        private void showLoading(boolean showLoading) {
            if (loadFailView != null && loadingView != null) {
                if (showLoading) {
                    loadFailView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadFailView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Static, so it keeps no reference to the adapter.
     */
    static final class SingleTapGestureListener extends ZoomableGestureListener {
        private SingleTapListener tapListener;

        public SingleTapGestureListener(ZoomableDraweeView draweeView, SingleTapListener tapListener) {
            super(draweeView);
            this.tapListener = tapListener;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // When a tap listener was given, its result decides whether the tap is consumed;
            // otherwise the zoomable gesture listener's default handling runs.
            if (tapListener != null) {
                return tapListener.onSingleTapUp(e);
            }
            return super.onSingleTapConfirmed(e);
        }

    }

}
