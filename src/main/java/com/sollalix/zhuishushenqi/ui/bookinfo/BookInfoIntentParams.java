/*
 * Reads the extras of the Intent that opens the book detail screen into public fields, and parse
 * is the only place in this class that fills them. Every boolean extra defaults to false when it
 * is absent, and bookId is null when "book_id" is missing. Parsing also writes the process-wide
 * ZSReaderSDK.isSearchStatus flag, so each parse replaces the flag left by the previous one.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.content.Intent;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

public final class BookInfoIntentParams {
    private Intent intent;

    public String bookId;
    public boolean fromEndPage;
    public boolean isQuestionUser;
    public boolean isNoQuestionOrAnswerUser;

    private String recommendBook;
    /**
     * Taken from the "fromInput" extra; parse copies it into ZSReaderSDK.isSearchStatus.
     */
    private boolean fromInput;

    public boolean fromSearchToBookDetail;
    public boolean isFromEpub;
    public boolean isFromReview;
    public boolean isFromNormalPost;
    public boolean isFromBookList;
    public boolean isFromBookListH5;

    /**
     * Precondition: intent must be non-null, because the first extra read dereferences it. Each
     * call builds a new instance and caches nothing.
     */
    public static BookInfoIntentParams parse(Intent intent) {
        BookInfoIntentParams params = new BookInfoIntentParams();
        params.intent = intent;
        // Null when the launcher did not pass "book_id", so code that uses bookId has to allow for
        // that.
        params.bookId = params.intent.getStringExtra("book_id");
        params.fromEndPage = params.intent.getBooleanExtra("fromEndPage", false);
        params.isQuestionUser = params.intent.getBooleanExtra("is_question_user", false);
        params.isNoQuestionOrAnswerUser = params.intent.getBooleanExtra("is_no_question_or_answer_user", false);
        params.intent.getStringExtra("whereClick");
        params.intent.getStringExtra("whereClick1");
        params.intent.getStringExtra("whereClick2");
        params.intent.getStringExtra("whereClick3");
        params.intent.getStringExtra("whereClick4");
        params.recommendBook = params.intent.getStringExtra("recommendBook");
        params.intent.getStringExtra("mFromRank");
        params.fromInput = params.intent.getBooleanExtra("fromInput", false);
        params.intent.getBooleanExtra("fromBookinfo", false);
        params.intent.getBooleanExtra("labelFromBookinfo", false);
        params.intent.getBooleanExtra("bookLisrfromBookinfo", false);
        params.intent.getBooleanExtra("fromBooklistDetail", false);
        params.intent.getBooleanExtra("fromBookCity", false);

        params.intent.getStringExtra("positionId");
        params.intent.getStringExtra("eventId");
        params.intent.getStringExtra("searchKeyWord");
        params.intent.getStringExtra("idCode");
        params.intent.getStringExtra("param6");
        params.intent.getStringExtra("localCode");

        if (!"boutique".equals(params.recommendBook)) {
            "interested".equals(params.recommendBook);
        }

        // The flag is set in both branches, so a launch without "fromInput" clears an earlier true
        // value. For example, opening the detail screen from search sets it to true, and a later
        // launch that lacks the extra sets it back to false.
        if (params.fromInput) {
            ZSReaderSDK.isSearchStatus = true;
        } else {
            ZSReaderSDK.isSearchStatus = false;
        }

        // Keys must match exactly, including case. "ISFROMEPUB" is spelled differently from the
        // camel-case keys around it, so a sender has to use that same spelling.
        params.fromSearchToBookDetail = params.intent.getBooleanExtra("from_search_to_bookdetail", false);
        params.intent.getIntExtra("open_type", 0);
        params.isFromEpub = params.intent.getBooleanExtra("ISFROMEPUB", false);
        params.isFromReview = params.intent.getBooleanExtra("isFromReview", false);
        params.intent.getBooleanExtra("isFromBookHelp", false);
        params.isFromNormalPost = params.intent.getBooleanExtra("isFromNormalPost", false);
        params.isFromBookList = params.intent.getBooleanExtra("isFromBookList", false);
        params.isFromBookListH5 = params.intent.getBooleanExtra("isFromBookListH5", false);
        params.intent.getBooleanExtra("isFromAuthorBooks", false);
        params.intent.getBooleanExtra("isFromBookTag", false);
        params.intent.getBooleanExtra("isFromBookRank", false);
        params.intent.getBooleanExtra("isFromBookInfoRecommend", false);
        params.intent.getStringExtra("extra_book_exposure_direct_path");
        params.intent.getStringExtra("extra_book_exposure_position_index");
        params.intent.getStringExtra("extra_book_exposure_question_title");
        params.intent.getStringExtra("extra_book_exposure_abtest");
        return params;
    }

    public BookInfoIntentParams() {
        ZSReaderSDK.getApp();
    }
}
