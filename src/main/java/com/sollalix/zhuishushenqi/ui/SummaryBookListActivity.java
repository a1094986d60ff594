/*
 * Base screen for a titled list of book summaries. onCreate binds the views and starts loadBooks,
 * and the subclass must end each load with showBooks or showError. The error text also works as a
 * retry button: tapping it shows the loading state and calls loadBooks again. A tapped row opens
 * that book's info page by its id.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;

import java.util.List;

/**
 * A titled list of books (author's books, a tag's books, related books) with loading and error
 * states; a tapped book opens its info page.
 */
abstract class SummaryBookListActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ListView listView;
    SearchResultAdapter adapter;
    private ProgressBar loadingView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_book_list);
        ((TextView) findViewById(R.id.book_list_title)).setText(getListTitle());
        findViewById(R.id.tv_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.book_list);
        loadingView = (ProgressBar) findViewById(R.id.pb_loading);
        errorView = (TextView) findViewById(R.id.tv_error);
        errorView.setOnClickListener(this);
        adapter = new SearchResultAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadBooks();
    }

    /**
     * Text placed in the title bar; it is read once, in onCreate.
     */
    abstract String getListTitle();

    /**
     * Fetches the books and ends in showBooks or showError.
     */
    abstract void loadBooks();

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    void showBooks(List<BookSummary> books) {
        loadingView.setVisibility(View.GONE);
        // A null or empty result shows the empty-list message in the error view, so tapping that
        // message also retries.
        if (books == null || books.isEmpty()) {
            showMessage(R.string.book_list_empty);
            return;
        }
        adapter.setItems(books);
        listView.setVisibility(View.VISIBLE);
    }

    void showError() {
        loadingView.setVisibility(View.GONE);
        showMessage(R.string.book_list_load_failed);
    }

    private void showMessage(int text) {
        listView.setVisibility(View.GONE);
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every click that is not the back button comes from the error view, so it is treated as a
        // retry.
        if (view.getId() == R.id.tv_back) {
            finish();
        } else {
            showLoading();
            loadBooks();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by the header count because ListView positions include headers;
        // with one header, tapping position 3 reads adapter item 2.
        BookSummary book = (BookSummary) adapter.getItem(position - listView.getHeaderViewsCount());
        startActivity(NewBookInfoActivity.newIntent(this, book.getId()));
    }
}
