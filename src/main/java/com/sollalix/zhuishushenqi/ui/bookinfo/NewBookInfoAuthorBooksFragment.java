/*
 * Shows other books by the same author on a book's detail page. newInstance stores the book id and
 * the author in the arguments, and onCreateView inflates the layout and caches its views.
 * onViewCreated then reads the arguments back and starts an author search that answers on the main
 * thread. Results reach the static helpers through AuthorBooksCallback, wrapped in
 * SearchCallbackAdapter: addBookItem appends one row per book, and showMoreButton reveals the more
 * link. Both helpers use the cached views, so they depend on onCreateView having run.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestBody;
import com.sollalix.zhuishushenqi.widget.CoverView;

public class NewBookInfoAuthorBooksFragment extends Fragment {
    /**
     * Captured in onCreateView. addBookItem inflates nothing while this is null.
     */
    Activity activity;
    public String bookId;
    LinearLayout booksContainer;
    LinearLayout relateBookRoot;
    TextView moreButton;
    View moreLine;

    /**
     * The ids go in the arguments Bundle, which the framework keeps across fragment recreation,
     * unlike plain fields.
     */
    public static NewBookInfoAuthorBooksFragment newInstance(String bookId, String author) {
        NewBookInfoAuthorBooksFragment fragment = new NewBookInfoAuthorBooksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        bundle.putString("book_author", author);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_author_books, container, false);

        booksContainer = (LinearLayout) view.findViewById(R.id.books);
        relateBookRoot = (LinearLayout) view.findViewById(R.id.relate_book_root);
        moreButton = (TextView) view.findViewById(R.id.more);
        moreLine = view.findViewById(R.id.more_line);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bookId is assigned here, after onCreateView, so it stays null until the view exists.
        bookId = getArguments().getString("book_id");
        String author = getArguments().getString("book_author");

        AuthorBooksCallback callback = new AuthorBooksCallback(this);
        BookInfoApi.getInstance();
        // MAINTHREAD requests the callback on the UI thread, which the view changes made in the
        // callback need.
        BookInfoApi.searchByAuthor(author,
                HttpRequestBody.HttpUiThread.MAINTHREAD,
                new SearchCallbackAdapter(callback));
    }

    /**
     * Relies on onCreateView having run. Before that, moreButton and moreLine are null and this
     * call throws.
     */
    static void showMoreButton(NewBookInfoAuthorBooksFragment fragment) {
        fragment.moreButton.setVisibility(View.VISIBLE);
        fragment.moreLine.setVisibility(View.VISIBLE);
        fragment.moreButton.setOnClickListener(new AuthorBooksMoreClickListener(fragment));
    }

    // Inflates one book item of the author and appends it to the list
    static void addBookItem(NewBookInfoAuthorBooksFragment fragment, BookSummary summary) {
        if (fragment.activity != null) {
            View bookView = LayoutInflater.from(fragment.activity).inflate(R.layout.newbook_author_book_item, fragment.booksContainer, false);
            // The holder is an inner class, so it has to be created through this fragment instance
            // with fragment.new. It is used only while this row is built.
            AuthorBookViewHolder holder = fragment.new AuthorBookViewHolder();
            holder.title = (TextView) bookView.findViewById(R.id.title);
            holder.cover = (CoverView) bookView.findViewById(R.id.book);
            holder.container = bookView.findViewById(R.id.container);
            holder.title.setText(summary.getTitle());
            holder.cover.setImageUrl(summary.getFullCoverLarge(), R.drawable.cover_default);
            holder.container.setOnClickListener(new AuthorBookClickListener(fragment, summary));
            fragment.booksContainer.addView(bookView);
        }
    }

    public final class AuthorBookViewHolder {
        TextView title;
        CoverView cover;
        View container;
    }
}
