/*
 * Runs the search screen through state shared by its listeners and inner classes. submitSearch
 * saves the input to history and hides the keyboard and suggestions, then posts the rest of the
 * work to the handler. prepareSearch fixes the keyword and swaps the words and history for the
 * results, and search hands the keyword to the fragment of the checked tab, skipping a tab that
 * already holds it. startSearch fills the input before it submits, so history, input and results
 * all show one word. History is a file of at most ten lines, rewritten on each change. Hot and
 * recommended words load in the background into a paged list header, and suggestions come through
 * a Filter that drops stale answers.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.AutoFlowView;
import com.sollalix.zhuishushenqi.widget.SearchEditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;

/**
 * The search screen: hot and recommended words with their switch buttons and the search history
 * until a search runs, suggestions while typing, then the results in three tabs (books, book
 * lists, book help). The search mode is the selected tab.
 */
public class SearchActivity extends BaseActivity {
    private static final int HISTORY_SIZE = 10;

    /**
     * Count of searches that found books; it starts from the stored search_count value, and
     * SearchBookFragment raises and stores it after each non-empty result.
     */
    int searchCount;
    boolean inputTouched;
    SuggestionAdapter suggestionAdapter;
    ListView suggestionsView;
    SearchEditText searchInput;
    /**
     * Null until WordsLoadTask gets at least one word list.
     */
    WordSwitcher recommendSwitcher;
    /**
     * Null until words arrive, which is why prepareSearch checks it before use.
     */
    RecommendHeader recommendWords;

    private final Handler handler = new Handler();
    private final List<String> history = new ArrayList<>();
    /**
     * Last keyword searched in each tab, indexed by search mode, so a tab that already shows
     * results for the keyword is not searched again when it is selected.
     */
    private final String[] searched = new String[3];
    /**
     * A word picked from history, suggestions or the intent; while it is set, prepareSearch uses
     * it instead of the input.
     */
    private String selectedWord;
    /**
     * The words the result tabs are searching for, fixed by prepareSearch.
     */
    private String keyword;
    private View searchButton;
    private View loadingIndicator;
    private ListView historyList;
    private ArrayAdapter<String> historyAdapter;
    private View clearHistoryButton;
    private View resultLayout;
    private RadioGroup tabs;
    private View[] tabFrames;
    private SearchBookFragment bookFragment;
    private SearchListFragment listFragment;
    private SearchBookHelpFragment helpFragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        View bar = getLayoutInflater().inflate(R.layout.search_action_bar, null, false);
        setCustomActionBar(bar);
        // If nothing was stored, the count starts at 0.
        searchCount = ChapterCache.getInt(this, "search_count", 0);

        bar.findViewById(R.id.search_back).setOnClickListener(v -> finish());
        searchButton = bar.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(v -> submitSearch(this, true, true));
        // Starts disabled; setSearchEnabled switches it, and SearchBookFragment turns it off while
        // a book search runs.
        searchButton.setEnabled(false);
        searchInput = (SearchEditText) bar.findViewById(R.id.search_input);
        searchInput.setOnSearchTextListener(new SearchEditListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setOnEditorActionListener(new SearchSubmitListener(this));
        loadingIndicator = findViewById(R.id.search_loading);

        historyList = (ListView) findViewById(R.id.search_history_list);
        View footer = getLayoutInflater().inflate(R.layout.search_history_footer, historyList, false);
        clearHistoryButton = footer.findViewById(R.id.search_history_clear);
        clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
        // The footer cannot be selected, and its position lies past the history rows, which the
        // item click bound check excludes.
        historyList.addFooterView(footer, null, false);
        // History is loaded before the adapter wraps it. The adapter shows this same list object,
        // so later changes need only notifyDataSetChanged.
        loadHistory();
        historyAdapter = new ArrayAdapter<>(this, R.layout.list_item_search_word, R.id.search_word, history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((parent, view, position, id) -> {
            // Once the recommend header is added, it takes position 0, so the header count is
            // subtracted. For example, with one header, position 1 is history.get(0), and
            // positions outside the history are ignored.
            int index = position - historyList.getHeaderViewsCount();
            if (index >= 0 && index < history.size())
                startSearch(history.get(index));
        });
        historyList.setOnTouchListener(new HideKeyboardTouchListener(this));
        showHistoryClear();

        suggestionsView = (ListView) findViewById(R.id.search_suggestions);
        suggestionAdapter = new SuggestionAdapter();
        suggestionsView.setAdapter(suggestionAdapter);
        // A suggestion is searched like a history word: it goes into the input and the history,
        // and the search is forced.
        suggestionsView.setOnItemClickListener((parent, view, position, id) -> startSearch(suggestionAdapter.getItem(position)));

        resultLayout = findViewById(R.id.search_result_layout);
        tabs = (RadioGroup) findViewById(R.id.search_tabs);
        tabFrames = new View[]{findViewById(R.id.search_book_frame), findViewById(R.id.search_list_frame),
                findViewById(R.id.search_help_frame)};
        // addFragment returns a fragment the manager already holds in that container, as after the
        // activity is recreated, so no second copy is added.
        bookFragment = (SearchBookFragment) addFragment(R.id.search_book_frame, new SearchBookFragment());
        listFragment = (SearchListFragment) addFragment(R.id.search_list_frame, new SearchListFragment());
        helpFragment = (SearchBookHelpFragment) addFragment(R.id.search_help_frame, new SearchBookHelpFragment());
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the checked tab's frame stays visible. If results are on screen, that tab is
            // searched without forcing, so it keeps results it already has for the keyword.
            int mode = getSearchMode(this);
            for (int i = 0; i < tabFrames.length; i++)
                tabFrames[i].setVisibility(i == mode ? View.VISIBLE : View.GONE);
            if (resultLayout.getVisibility() == View.VISIBLE)
                search(false, mode);
        });

        new WordsLoadTask().start();
        // A searchKeyword extra starts a search at once, which also saves the word to history.
        String word = getIntent().getStringExtra("searchKeyword");
        if (word != null && !ChapterCache.isBlank(word))
            startSearch(word);
    }

    private Fragment addFragment(int containerId, Fragment fragment) {
        Fragment existing = getSupportFragmentManager().findFragmentById(containerId);
        if (existing != null)
            return existing;
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        return fragment;
    }

    static void setSelectedWord(SearchActivity activity, String word) {
        activity.selectedWord = word;
    }

    /** 0 books, 1 book lists, 2 book help: the selected results tab. */
    static int getSearchMode(SearchActivity activity) {
        int checked = activity.tabs.getCheckedRadioButtonId();
        // Any other id, including -1 when nothing is checked, gives 0, the books tab.
        if (checked == R.id.search_tab_booklist)
            return 1;
        return checked == R.id.search_tab_bookhelp ? 2 : 0;
    }

    /** Keeps the typed words in the history (when asked), then searches them in the selected tab. */
    static void submitSearch(SearchActivity activity, boolean saveHistory, boolean forceRefresh) {
        // The trimmed input is saved; startSearch has already put the chosen word there.
        if (saveHistory)
            activity.addHistory(activity.searchInput.getText().toString().trim());
        activity.hideKeyboard();
        activity.suggestionsView.setVisibility(View.GONE);
        // The search goes in a runnable posted to the handler, so it runs after the current event,
        // with the keyboard and suggestions already hidden.
        activity.handler.post(new SearchActivityRunnable(activity, forceRefresh));
    }

    static void clearSearchHistory(SearchActivity activity) {
        // The file is rewritten empty rather than deleted, so a later loadHistory reads no lines.
        activity.history.clear();
        activity.saveHistory();
        activity.historyAdapter.notifyDataSetChanged();
        activity.showHistoryClear();
    }

    void setSearchEnabled(boolean enabled) {
        searchButton.setEnabled(enabled);
    }

    /** Hides the loading bar once a search has finished (true), shows it while one runs (false). */
    void setLoadingIndicator(boolean finished) {
        // Only the books tab hides the bar again when its search ends.
        loadingIndicator.setVisibility(finished ? View.GONE : View.VISIBLE);
    }

    void hideKeyboard() {
        UserManager.hideKeyboard(this, searchInput);
    }

    /** Takes the words to search and shows the results in place of the words and history. */
    void prepareSearch() {
        // A selected word takes priority over the input; the input is trimmed.
        keyword = selectedWord != null ? selectedWord : searchInput.getText().toString().trim();
        // The flag is read and then reset, so only the first search after a hot-word tap counts as
        // hot; with no header, it is false.
        bookFragment.hotSearch = recommendWords != null && recommendWords.clicked;
        if (recommendWords != null)
            recommendWords.clicked = false;
        suggestionsView.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /** Searches the words in the tab of the mode, unless that tab holds them already and no refresh is forced. */
    void search(boolean forceRefresh, int mode) {
        // Blank keywords and repeats are skipped. For example, after "abc" is searched in books,
        // searched[0] is "abc". Switching to book lists searches there, but switching back finds
        // searched[0] equal and keeps the old results unless forceRefresh is set.
        if (ChapterCache.isBlank(keyword) || (!forceRefresh && keyword.equals(searched[mode])))
            return;
        // The keyword is recorded before the request, so a tab whose search failed is only
        // searched again when forced.
        searched[mode] = keyword;
        setLoadingIndicator(false);
        if (mode == 0) {
            bookFragment.keyword = keyword;
            // Only the books tab takes the keyword as a field before searching; the other two tabs
            // receive it as an argument.
            bookFragment.showState(0);
            bookFragment.search(false, forceRefresh);
        } else if (mode == 1) {
            listFragment.showState(0);
            listFragment.search(keyword);
        } else {
            helpFragment.showState(0);
            helpFragment.search(keyword);
        }
    }

    void startSearch(String word) {
        searchInput.setText(word);
        // Puts the cursor after the word.
        searchInput.setSelection(word.length());
        // Set before submitting, so prepareSearch takes this exact word.
        setSelectedWord(this, word);
        submitSearch(this, true, true);
    }

    private File historyFile() {
        return new File(AppConstants.searchHistoryDir, "history");
    }

    /**
     * Reads one word per line as UTF-8. A missing file leaves history empty, and a read error
     * keeps the lines read before it.
     */
    private void loadHistory() {
        if (!historyFile().exists())
            return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(historyFile()), "UTF-8"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
                history.add(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveHistory() {
        // The parent directory is created if needed, and the whole list overwrites the file each
        // time.
        historyFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(historyFile()), "UTF-8")) {
            for (String word : history)
                writer.write(word + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addHistory(String word) {
        // For example, history [a, b, c] with word b becomes [b, a, c]. A new word goes to the
        // front, and the list is cut to HISTORY_SIZE by dropping the oldest words at the end.
        history.remove(word);
        history.add(0, word);
        while (history.size() > HISTORY_SIZE)
            history.remove(HISTORY_SIZE);
        saveHistory();
        historyAdapter.notifyDataSetChanged();
        showHistoryClear();
    }

    private void showHistoryClear() {
        clearHistoryButton.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A null result, or one without a word list, gives an empty list, so callers never receive
     * null.
     */
    private static List<AutoFlowView.Word> toWords(SearchHotWords words) {
        List<AutoFlowView.Word> list = new ArrayList<>();
        if (words != null && words.getSearchHotWords() != null) {
            for (SearchHotWords.SearchHotWordsBean bean : words.getSearchHotWords())
                list.add(new AutoFlowView.Word(bean.getWord(), bean.getBook()));
        }
        return list;
    }

    /** The words panel above the history: hot words and recommended books, each with a switch button. */
    static final class RecommendHeader {
        final SearchActivity activity;
        final View view;
        final AutoFlowView hotWordsView;
        final AutoFlowView recommendWordsView;
        /** Set when a hot word was tapped; the search it starts counts as a hot search. */
        boolean clicked;

        RecommendHeader(SearchActivity activity) {
            this.activity = activity;
            // Inflated with the history list as parent but not attached, so its layout params suit
            // that list; WordsLoadTask adds it as a header.
            view = activity.getLayoutInflater().inflate(R.layout.search_recommend_header, activity.historyList, false);
            hotWordsView = (AutoFlowView) view.findViewById(R.id.search_hot_words);
            hotWordsView.setOnWordClickListener(new HotWordClickListener(activity));
            view.findViewById(R.id.search_hot_switch).setOnClickListener(new HotSwitchClickListener(activity));
            view.findViewById(R.id.search_hot_rank).setOnClickListener(
                    v -> activity.startActivity(new Intent(activity, SearchHotwordActivity.class)));
            recommendWordsView = (AutoFlowView) view.findViewById(R.id.search_recommend_words);
            recommendWordsView.setOnWordClickListener(new RecommendWordClickListener(this));
            view.findViewById(R.id.search_recommend_switch).setOnClickListener(new RecommendSwitchListener(this));
        }
    }

    /** Shows the hot and recommended words a page at a time; switchWords turns both to their next page. */
    static final class WordSwitcher {
        /**
         * Words per page: six hot words and four recommended ones.
         */
        private static final int HOT_PAGE = 6;
        private static final int RECOMMEND_PAGE = 4;
        private final RecommendHeader header;
        private final List<AutoFlowView.Word> hotWords;
        private final List<AutoFlowView.Word> recommendWords;
        /**
         * Starts at -1, so the first switchWords shows page 0.
         */
        private int page = -1;

        WordSwitcher(RecommendHeader header, List<AutoFlowView.Word> hotWords, List<AutoFlowView.Word> recommendWords) {
            this.header = header;
            this.hotWords = hotWords;
            this.recommendWords = recommendWords;
        }

        void switchWords() {
            page++;
            header.hotWordsView.setWords(page(hotWords, HOT_PAGE));
            header.recommendWordsView.setWords(page(recommendWords, RECOMMEND_PAGE));
        }

        private List<AutoFlowView.Word> page(List<AutoFlowView.Word> words, int size) {
            // An empty list is returned as it is, which also keeps the page count below from being
            // 0 in the modulo.
            if (words.isEmpty())
                return words;
            // The page count is the size divided by the page size, rounded up, and the page index
            // wraps around it. For example, 14 hot words in pages of 6 make 3 pages: page 2 covers
            // indexes 12 to 13, and page 3 wraps back to 0.
            int from = page % ((words.size() + size - 1) / size) * size;
            // The last page may be shorter; subList gives a view of the list rather than a copy.
            return words.subList(from, Math.min(from + size, words.size()));
        }
    }

    /** Loads the hot and recommended words; the panel shows when either arrives. */
    private final class WordsLoadTask extends BaseAsyncTask<Void, Void, SearchHotWords[]> {
        WordsLoadTask() {
            super(SearchActivity.this);
        }

        @Override
        protected SearchHotWords[] doInBackground(Void... params) {
            // Index 0 holds the hot words and index 1 the recommended ones. Each call has its own
            // try, so one failure leaves the other result, with null in the failed slot.
            SearchHotWords[] words = new SearchHotWords[2];
            try {
                words[0] = getApiService().getHotWords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                words[1] = getApiService().getRecommendWords(UserManager.getUserToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return words;
        }

        @Override
        protected void onPostExecute(SearchHotWords[] words) {
            super.onPostExecute(words);
            // Nothing is shown when the activity is closing or both calls failed; a single null
            // slot becomes an empty list in toWords.
            if (isFinishing() || (words[0] == null && words[1] == null))
                return;
            recommendWords = new RecommendHeader(SearchActivity.this);
            // Added as a list header, which shifts the history item positions by one.
            historyList.addHeaderView(recommendWords.view, null, false);
            recommendSwitcher = new WordSwitcher(recommendWords, toWords(words[0]), toWords(words[1]));
            recommendSwitcher.switchWords();
        }
    }

    /** Suggestions for the typed text, from the server; the filter reads the input itself. */
    final class SuggestionAdapter extends BaseAdapter implements Filterable {
        /**
         * Replaced as a whole in publishResults, never changed in place.
         */
        private List<String> words = new ArrayList<>();
        /**
         * Volatile because getFilter writes it and performFiltering reads it on the Filter's
         * worker thread.
         */
        private volatile String query = "";
        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint argument is not used; the text comes from query.
                String text = query;
                FilterResults results = new FilterResults();
                List<String> found = new ArrayList<>();
                try {
                    // Empty text sends no request and gives an empty list.
                    if (!text.isEmpty()) {
                        for (AutoFlowView.Word word : toWords(apiClient.getSearchSuggestions(text)))
                            found.add(word.content);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The query is packed with its answers, so publishResults can check whether the
                // input still matches.
                results.values = new Object[]{text, found};
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Object[] values = (Object[]) results.values;
                String text = searchInput.getText().toString().trim();
                // Answers are dropped for text that is no longer in the input, or for the keyword
                // already searched, so they don't cover the results. For example, if "ab" answers
                // after "abc" was typed, it is dropped.
                if (!text.equals(values[0]) || text.equals(keyword))
                    return;
                words = (List<String>) values[1];
                notifyDataSetChanged();
                // After the edit that asked for them, which hides the list, has finished.
                handler.post(() -> suggestionsView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE));
            }
        };

        @Override
        public Filter getFilter() {
            // Takes the trimmed input each time the filter is requested.
            query = searchInput.getText().toString().trim();
            return filter;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public String getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only the text changes.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(SearchActivity.this).inflate(R.layout.list_item_search_word, parent, false);
            ((TextView) row.findViewById(R.id.search_word)).setText(getItem(position));
            return row;
        }
    }
}
