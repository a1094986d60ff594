/*
 * Shows books related to the current book on its detail page, with at most four rows and a more
 * button for the rest. onViewCreated asks RelateBooksLoader to load related books for the id in
 * the arguments and keeps the loader's return value as filterEnabled. The loader later calls
 * onRelateBooksLoaded with the result and an id array. With filtering on, only books whose ids
 * appear in that array are kept, in the array's order, and the full list is used if none match.
 * Each kept book becomes one inflated row, and tapping it goes to RecommendBookClickListener.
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
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.reader.RelateBooksLoader;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

public class NewBookInfoRelateBooksFragment extends Fragment implements RelateBooksLoader.RelateBooksCallback {
    private Activity activity;
    /**
     * Created only once, so a second onViewCreated on a rebuilt view reuses the existing loader.
     */
    RelateBooksLoader relateBooksLoader;
    private LinearLayout booksContainer;
    private LinearLayout relateBookRoot;
    private TextView moreButton;
    /**
     * Set from the return value of loadRelateBooks. It decides whether the ids passed to the
     * callback filter the list.
     */
    boolean filterEnabled = false;

    public static NewBookInfoRelateBooksFragment newInstance(String mBookId) {
        NewBookInfoRelateBooksFragment relateBooksFragment = new NewBookInfoRelateBooksFragment();
        Bundle args = new Bundle();
        args.putString("book_id", mBookId);
        relateBooksFragment.setArguments(args);
        return relateBooksFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_relate_books, container, false);

        booksContainer = (LinearLayout) view.findViewById(R.id.books);
        relateBookRoot = (LinearLayout) view.findViewById(R.id.relate_book_root);
        moreButton = (TextView) view.findViewById(R.id.more);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (relateBooksLoader == null) {
            relateBooksLoader = new RelateBooksLoader(getActivity(), this);
        }
        filterEnabled = relateBooksLoader.loadRelateBooks(getArguments().getString("book_id"));
    }

    @Override
    public final void onRelateBooksLoaded(RelateBookRoot root, String[] ids) {
        List<BookSummary> books;
        // If the fragment is no longer attached, the result is dropped, because there is no screen
        // to show it on.
        if (getActivity() == null) {
            return;
        }
        // A null or empty list leaves relateBookRoot at the visibility set in its layout.
        if (root != null && root.getBooks() != null && !root.getBooks().isEmpty()) {
            relateBookRoot.setVisibility(View.VISIBLE);
            if (filterEnabled) {
                books = root.getBooks();
                // The kept books follow the order of ids, not the server list. For ids [b, a] and
                // books [a, b, c], filteredBooks becomes [b, a]. An id listed twice in ids adds
                // that book twice.
                List<BookSummary> filteredBooks = new ArrayList<>(20);
                for (String str : ids) {
                    for (BookSummary bookSummary : books) {
                        if (bookSummary.getId().equals(str)) {
                            filteredBooks.add(bookSummary);
                        }
                    }
                }
                if (filteredBooks.size() != 0) {
                    books = filteredBooks;
                    // The filtered list is stored back into root, so the more-button listener,
                    // which receives root, sees the same books as the rows.
                    root.setBooks(books);
                } else {
                    books = root.getBooks();
                }
            } else {
                books = root.getBooks();
            }
            // For example, seven books set hasMore: rows 0 to 3 are shown, and all seven stay in
            // root for the more button.
            boolean hasMore = books.size() > 4;
            if (hasMore) {
                moreButton.setVisibility(View.VISIBLE);
                this.moreButton.setText("");
                this.moreButton.setOnClickListener(new RelateBooksClickListener(this, root));
                books = books.subList(0, 4);
            }
            for (int i = 0; i < books.size(); i++) {
                BookSummary bookSummary = books.get(i);
                // Null entries are skipped, so fewer than four rows can appear even when the list
                // has four or more.
                if (bookSummary != null && this.activity != null) {
                    View bookView = LayoutInflater.from(this.activity).inflate(R.layout.relate_book_item, this.booksContainer, false);
                    RelateBookViewHolder relateBookViewHolder = new RelateBookViewHolder();
                    relateBookViewHolder.title = (TextView) bookView.findViewById(R.id.title);
                    relateBookViewHolder.cover = (CoverView) bookView.findViewById(R.id.book);
                    relateBookViewHolder.container = bookView.findViewById(R.id.container);
                    relateBookViewHolder.title.setText(bookSummary.getTitle());
                    relateBookViewHolder.cover.setImageUrl(bookSummary.getFullCoverLarge(), R.drawable.cover_default);
                    relateBookViewHolder.container.setOnClickListener(new RecommendBookClickListener(this, bookSummary));
                    booksContainer.addView(bookView);
                }
            }
        }
    }

    public final class RelateBookViewHolder {
        TextView title;
        CoverView cover;
        View container;
    }
}
