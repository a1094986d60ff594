/*
 * newInstance stores the source key and book id as arguments, and onCreateView reads them back,
 * wires the list, the key bar and two buttons, and starts ResourceSearchTask at once. The task
 * asks the server for the book's sources off the main thread. onPostExecute then refills the
 * sources list, rebuilds one key view per host, sets the state text and marks the row of the key
 * the task was started with. The adapter and the key bar are both built from sources, so it is
 * refilled before the adapter is told.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.TocSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sources the server lists for the book, one key per source host; the source read now is
 * marked, and picking one opens the book from it. The cached chapters are a tap away.
 */
public class ReaderResourceFragment extends Fragment {
    /**
     * The host key of the source read now. switchKey updates it and performAction searches with
     * it.
     */
    String sourceKey;
    String bookId;
    ListView resourceListView;
    ResourceAdapter resourceAdapter;
    private LinearLayout keyLayout;
    private TextView stateView;
    private final List<TocSummary> sources = new ArrayList<>();

    /**
     * Arguments are kept across recreation, which constructor parameters would not be.
     */
    static ReaderResourceFragment newInstance(String sourceKey, String bookId) {
        ReaderResourceFragment fragment = new ReaderResourceFragment();
        Bundle args = new Bundle();
        args.putString("sourceKey", sourceKey);
        args.putString("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sourceKey = getArguments().getString("sourceKey");
        bookId = getArguments().getString("bookId");
        View view = inflater.inflate(R.layout.fragment_reader_resource, container, false);
        keyLayout = (LinearLayout) view.findViewById(R.id.reader_res_keys);
        stateView = (TextView) view.findViewById(R.id.reader_res_state);
        resourceListView = (ListView) view.findViewById(R.id.reader_res_list);
        resourceAdapter = new ResourceAdapter();
        resourceListView.setAdapter(resourceAdapter);
        resourceListView.setOnItemClickListener(new ResourceItemClickListener(this));
        view.findViewById(R.id.reader_res_search).setOnClickListener(new ResourceSearchClickListener(this));
        view.findViewById(R.id.reader_res_local).setOnClickListener(new LocalChapterClickListener(this));
        showState(0);
        new ResourceSearchTask().start(sourceKey);
        return view;
    }

    /** 0 searching, 1 the sources, 2 none found. */
    void showState(int state) {
        // Only state 1 hides the text. Any state other than 0 shows the empty message, so 2 and an
        // unknown number look alike.
        stateView.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        stateView.setText(state == 0 ? R.string.reader_res_searching : R.string.reader_res_empty);
    }

    /** Marks the source of that host as the one read. */
    void switchKey(String key) {
        sourceKey = key;
        // The loop has no break, so with duplicate hosts the last one is marked. When no host
        // equals key, sourceKey changes but the marked row stays as it was.
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getHost().equals(key)) {
                resourceAdapter.setSelectedPosition(i);
            }
        }
    }

    final class ResourceAdapter extends BaseAdapter {
        /**
         * -1 marks no row until switchKey finds a match.
         */
        private int selectedPosition = -1;

        void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public Object getItem(int position) {
            return sources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so reader_toc_item must have a TextView as its root.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_toc_item, parent, false));
            TocSummary source = sources.get(position);
            // The current row and the other rows use two format strings, each filled with the
            // source name and its last chapter.
            row.setText(getString(position == selectedPosition ? R.string.reader_mix_current : R.string.reader_mix_source,
                    source.getName(), source.getLastChapter()));
            return row;
        }
    }

    final class ResourceSearchTask extends BaseAsyncTask<String, Void, TocSourceRoot> {
        private String key;
        private IOException error;

        ResourceSearchTask() {
            super(getActivity());
        }

        @Override
        protected TocSourceRoot doInBackground(String... params) {
            // Kept so onPostExecute can mark the same source again after the list is rebuilt.
            key = params[0];
            try {
                // Only bookId is sent; the key is used after the list arrives.
                return ApiClient.getApi().getTocSources(bookId);
            } catch (IOException e) {
                e.printStackTrace();
                // Kept so onPostExecute can replace the empty message with the failure one.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(TocSourceRoot result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran, and getString and
            // getActivity need it attached.
            if (!isAdded()) {
                return;
            }
            // Cleared first so that a second search replaces the list and the keys instead of
            // adding to them.
            sources.clear();
            keyLayout.removeAllViews();
            // A failed request gives null, which leaves the list empty.
            if (result != null && result.getSources() != null) {
                sources.addAll(result.getSources());
            }
            for (TocSummary source : sources) {
                TextView keyView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.reader_res_key, keyLayout, false);
                keyView.setText(source.getHost());
                keyView.setOnClickListener(new ResourceKeyClickListener(ReaderResourceFragment.this, source.getHost()));
                keyLayout.addView(keyView);
            }
            showState(sources.isEmpty() ? 2 : 1);
            // This must follow showState, which has just set the empty text. For example, on a
            // network failure the list is empty, state 2 is shown, and its text is then replaced
            // by intent_fail_str.
            if (error != null) {
                stateView.setText(R.string.intent_fail_str);
            }
            resourceAdapter.notifyDataSetChanged();
            // key is null when start was given null, and then no row is marked.
            if (key != null) {
                switchKey(key);
            }
        }
    }
}
