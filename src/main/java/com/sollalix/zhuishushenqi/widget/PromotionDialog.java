/*
 * onCreate builds the dialog, wires its close and open buttons, then starts a background load of
 * the promotion from the link it was given. The result is stored in the promotion field only if it
 * is ok and has a book; otherwise a failure toast is shown and the dialog closes. The open button
 * checks that field, so a tap before a successful load does nothing; after a load it opens the
 * book's info page and dismisses.
 */
package com.sollalix.zhuishushenqi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.PromotionInfo;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The promotion a search result links to: loads it from the link, shows its title, text and book,
 * and opens the book's page on request.
 */
public class PromotionDialog extends Dialog {
    private final Activity activity;
    private final String link;
    private PromotionInfo promotion;

    public PromotionDialog(Activity activity, String link) {
        super(activity);
        this.activity = activity;
        this.link = link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion);
        findViewById(R.id.promotion_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.promotion_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotion == null || promotion.getBook() == null)
                    return;
                activity.startActivity(NewBookInfoActivity.newIntent(activity, promotion.getBook().getId()));
                dismiss();
            }
        });
        // Runs on each onCreate, with the link as the task's only parameter.
        new PromotionLoadTask().start(link);
    }

    private final class PromotionLoadTask extends BaseAsyncTask<String, Void, PromotionInfo> {
        PromotionLoadTask() {
            super(activity);
        }

        @Override
        protected PromotionInfo doInBackground(String... params) {
            try {
                return getApiService().getPromotion(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PromotionInfo result) {
            super.onPostExecute(result);
            // A missing book counts as failure too, since the title, cover and open button all
            // need it.
            if (result == null || !result.isOk() || result.getBook() == null) {
                ToastUtil.showToast(activity, R.string.search_promotion_failed);
                dismiss();
                return;
            }
            // Stored before the views are filled, so the open button's null check sees the loaded
            // book.
            promotion = result;
            ((TextView) findViewById(R.id.promotion_title)).setText(result.getTitle());
            ((TextView) findViewById(R.id.promotion_text)).setText(result.getText());
            ((TextView) findViewById(R.id.promotion_book)).setText(result.getBook().getTitle());
            ((CoverView) findViewById(R.id.promotion_cover)).setImageUrl(result.getBook().getFullCover(), R.drawable.cover_default);
            // Enabled only after a successful load has filled in the book's details.
            findViewById(R.id.promotion_open).setEnabled(true);
        }
    }
}
