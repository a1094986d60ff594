package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** Words for the search screen: hot words, recommended books (with the book's id) or suggestions. */
public class SearchHotWords extends TokenCode {
    private List<SearchHotWordsBean> searchHotWords;

    public List<SearchHotWordsBean> getSearchHotWords() {
        return searchHotWords;
    }

    public static class SearchHotWordsBean {
        private String word;
        private String book;

        public String getWord() {
            return word;
        }

        public String getBook() {
            return book;
        }
    }
}
