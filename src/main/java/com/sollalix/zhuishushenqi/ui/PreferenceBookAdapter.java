/*
 * Binds recommended books into RecyclerView rows, and each row carries a selection flag. The
 * constructor keeps the given list as books for display, copies its initial entries into allBooks,
 * and marks every position selected in the selection map. onBindViewHolder fills a BookViewHolder
 * from the book at that position and gives its cover container a PreferenceBookClickListener. It
 * also shows the book's rating both as text and as a star mark.
 */
package com.sollalix.zhuishushenqi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend.RecommendBook;
import com.sollalix.zhuishushenqi.view.StarBar;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PreferenceBookAdapter extends RecyclerView.Adapter {

    ArrayList<RecommendBook> books;
    ArrayList<RecommendBook> allBooks;
    /**
     * Maps a row position to its selected state; a position missing at bind time defaults to true.
     */
    HashMap<Integer,Boolean> selection = new HashMap<>();
    BookSelectionListener listener;
    boolean selectAll = false;

    public PreferenceBookAdapter(ArrayList<RecommendBook> books) {
        // books refers to the caller's list itself, while allBooks is a separate list holding only
        // the entries present at this moment.
        this.books = books;
        allBooks = new ArrayList<>();
        if(books != null && books.size() > 0){
            allBooks.addAll(books);
        }
        initSelection();
    }
    
    private void initSelection() {
        // Every position present at construction starts selected.
        for (int i = 0; i < books.size(); i++) {
            selection.put(i, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_preference_book_item_layout, parent, false);
        return new BookViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookViewHolder vh = (BookViewHolder) holder;
        // Any binding error, such as a book without a rating, is printed; the click listener,
        // selection flag and score are bound or cleared first so the row never keeps recycled state.
        try {
            RecommendBook b=books.get(position);
            if (b != null) {
                // A new listener is attached on every bind, so a recycled row's listener always
                // carries the position it now shows.
                vh.coverContainer.setOnClickListener(new PreferenceBookClickListener(this,vh,position));
                // Covers positions that did not exist at construction, since books is the caller's
                // list and can grow.
                if(selection.get(position)==null){
                    selection.put(position, true);
                }
                vh.selectFlag.setSelected(selection.get(position));
                vh.scoreText.setText("");
                vh.starBar.setStarMark(0f);
                vh.coverImage.setImageUrl(ApiService.IMG_BASE_URL+b.getIcon(), R.drawable.zhuishu_default);
                vh.bookName.setText(b.getTitle());
                vh.shortIntro.setText(b.getShortIntro());
                vh.authorName.setText(b.getAuthor());
                vh.followerCount.setText(ChapterCache.formatCount(b.getLatelyFollower())+"人气");
                vh.majorCate.setText(b.getMajorCate());
                vh.bookCover.setImageUrl(ApiService.IMG_BASE_URL+b.getCover()+"2", R.drawable.cover_default);
                // Example: a score of 8.56 is shown as "8.6" by the ##0.0 pattern and sets a star
                // mark of 4.28, half the score.
                float score = b.getBookRating().getScore();
                DecimalFormat decimalFormat  =  new DecimalFormat("##0.0");
                String p = decimalFormat.format(score);
                vh.scoreText.setText(p);
                vh.starBar.setIntegerMark(false);
                vh.starBar.setStarMark(score / 2.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Returns the construction-time list itself, not a copy, so a caller's changes to it affect
     * this adapter's snapshot.
     */
    public final ArrayList<RecommendBook> getOriginalBooks() {
        return allBooks;
    }

    public final void setListener(BookSelectionListener listener) {
        this.listener = listener;
    }

    interface BookSelectionListener {
        void onBooksChanged(ArrayList<RecommendBook> books);
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding only has to set
     * their contents.
     */
    static final class BookViewHolder extends RecyclerView.ViewHolder {

        SmartImageView coverImage;
        TextView bookName;
        TextView shortIntro;
        TextView authorName;
        TextView followerCount;
        TextView majorCate;
        CoverView bookCover;
        TextView selectFlag;
        FrameLayout coverContainer;
        StarBar starBar;
        TextView scoreText;
        
        public BookViewHolder(View itemView) {
            super(itemView);
            coverImage = (SmartImageView) itemView.findViewById(R.id.tag_icon);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            shortIntro = (TextView) itemView.findViewById(R.id.book_short_intro);
            authorName = (TextView) itemView.findViewById(R.id.author_name);
            followerCount = (TextView) itemView.findViewById(R.id.lateFollower);
            majorCate = (TextView) itemView.findViewById(R.id.majorcate);
            bookCover = (CoverView) itemView.findViewById(R.id.book_cover);
            selectFlag = (TextView) itemView.findViewById(R.id.flag_select);
            coverContainer = (FrameLayout) itemView.findViewById(R.id.fm_container);
            starBar = (StarBar) itemView.findViewById(R.id.book_star);
            scoreText = (TextView) itemView.findViewById(R.id.book_score);
        }
    }
}
