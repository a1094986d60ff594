/*
 * Final new-user step: reads the joined categories from the intent, fetches recommended books with
 * PreferenceSubmitTask and shows them in a RecyclerView. The new-user attribute comes from the
 * SDK, or from the stored "new_user_attribute" object when the SDK holds none. The first load and
 * the retry view both go through PreferenceSubmitClickListener, and the confirm button goes to
 * PreferenceDoneClickListener. showState decides which of the list, the loading bar and the error
 * content is visible.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.ActivityHelper;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The last new-user step: books for the chosen categories, all selected at first; the selected
 * ones go on the shelf and the home screen opens on the book city.
 */
public class UserPreferenceBookActivity extends AppCompatActivity {
    static final String EXTRA_CATS = "cats";

    NewUserAttribute user;
    /** The chosen major categories joined with "|", for which the books are asked. */
    String bookIds;
    TextView confirmButton;
    private RecyclerView bookList;
    private View loadingBar;
    private View errorContent;
    PreferenceBookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_preference_book);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        bookList = (RecyclerView) findViewById(R.id.book_list);
        bookList.setLayoutManager(new LinearLayoutManager(this));
        loadingBar = findViewById(R.id.pb_loading);
        errorContent = findViewById(R.id.error_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new PreferenceDoneClickListener(this));
        findViewById(R.id.repeat).setOnClickListener(new PreferenceSubmitClickListener(this));
        user = ZSReaderSDK.get().getNewUserAttribute();
        // Falls back to the stored copy when the SDK holds no attribute in memory.
        if (user == null)
            user = (NewUserAttribute) ZSReaderSDK.get().readObject("new_user_attribute");
        bookIds = getIntent().getStringExtra(EXTRA_CATS);
        // Calls the retry listener directly with a null view, so the first load does the same as a
        // tap on the retry view; that listener must therefore not read its view argument.
        new PreferenceSubmitClickListener(this).onClick(null);
        ActivityHelper.addActivity(this);
    }

    final void saveSelection() {
        // Before any successful load there is no adapter, so nothing is saved.
        if (adapter == null)
            return;
        // Creates one BookReadRecord for each book that getOriginalBooks returns.
        for (BookGenderRecommend.RecommendBook book : adapter.getOriginalBooks())
            BookReadRecord.create(book);
    }

    /**
     * Loading or error hides both the list and the confirm button; only showState(false, false)
     * shows them.
     */
    private void showState(boolean loading, boolean error) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        errorContent.setVisibility(error ? View.VISIBLE : View.GONE);
        bookList.setVisibility(loading || error ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(loading || error ? View.GONE : View.VISIBLE);
    }

    final class PreferenceSubmitTask extends BaseAsyncTask<String, Void, BookGenderRecommend> {

        PreferenceSubmitTask(byte unused) {
            super(UserPreferenceBookActivity.this);
        }

        @Override
        protected void onPreExecute() {
            showState(true, false);
        }

        @Override
        protected BookGenderRecommend doInBackground(String... params) {
            try {
                // params[0] and params[1] reach the API in reverse order, so the caller must
                // supply at least two values.
                return ApiClient.getApi().getUserPreferenceBooks(params[1], params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BookGenderRecommend result) {
            super.onPostExecute(result);
            // A null result, a not-ok answer or a missing books array all show the error content.
            if (result == null || !result.isOk() || result.getBooks() == null) {
                showState(false, true);
                return;
            }
            showState(false, false);
            adapter = new PreferenceBookAdapter(new ArrayList<>(Arrays.asList(result.getBooks())));
            adapter.setListener(new PreferenceBookListListener(UserPreferenceBookActivity.this));
            bookList.setAdapter(adapter);
            // The new listener is called once by hand with the original books right after binding,
            // so it reacts before any user change.
            adapter.listener.onBooksChanged(adapter.getOriginalBooks());
        }
    }
}
