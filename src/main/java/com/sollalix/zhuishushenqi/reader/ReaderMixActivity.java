/*
 * Lets the reader switch the source a book is read from. onCreate reads the book id and current
 * source key from the intent, wires the back button, the paid-source banner, the mix and paid rows
 * and the list, then starts SourceTask. SourceTask fetches the book's sources off the main thread,
 * fills the shared sources list, shows the paid row only if some source has the paid host, and
 * refreshes TocAdapter. chooseToc turns a toc id into a host and mode and sets them as the
 * activity's result; it does not finish the activity itself.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Change source: the merged source ("mix"), the paid source, or any source the server lists for
 * the book. The source picked goes back to the reader, which opens the book from it.
 */
public class ReaderMixActivity extends Activity {
    /**
     * Host that marks the paid source. It is the fallback host in chooseToc and is how SourceTask
     * finds the paid row's source.
     */
    private static final String VIP_HOST = "vip.bookapp.example";

    /**
     * True once SourceTask has added at least one source.
     */
    boolean sourceValid;
    /**
     * Host of the source the reader is on now; TocAdapter compares each row's host to it to label
     * the current one.
     */
    String sourceKey;
    String bookId;
    String currentHost;
    /**
     * Last source in the list whose host is VIP_HOST, or null if none; its presence decides
     * whether the paid row is shown.
     */
    TocSummary selectedToc;
    ListView tocListView;
    TocAdapter tocAdapter;
    TextView vipBannerText;
    private final List<TocSummary> sources = new ArrayList<>();

    public static Intent createIntent(Context context, String bookId, String sourceKey) {
        return new Intent(context, ReaderMixActivity.class).putExtra("bookId", bookId).putExtra("sourceKey", sourceKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(1);
        setContentView(R.layout.activity_reader_mix);
        bookId = getIntent().getStringExtra("bookId");
        sourceKey = getIntent().getStringExtra("sourceKey");
        findViewById(R.id.reader_mix_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vipBannerText = (TextView) findViewById(R.id.reader_mix_vip_banner);
        boolean vip = UserManager.isVipUser(this);
        // A VIP user gets an empty, hidden banner; anyone else sees the promotion text.
        vipBannerText.setText(vip ? "" : getString(R.string.reader_mix_vip_banner));
        vipBannerText.setVisibility(vip ? View.GONE : View.VISIBLE);
        vipBannerText.setOnClickListener(new VipBannerClickListener(this));
        findViewById(R.id.reader_mix_mix).setOnClickListener(new MixTocClickListener(this));
        findViewById(R.id.reader_mix_vip).setOnClickListener(new SourceClickListener(this, VIP_HOST));
        tocListView = (ListView) findViewById(R.id.reader_mix_list);
        tocAdapter = new TocAdapter();
        tocListView.setAdapter(tocAdapter);
        tocListView.setOnItemClickListener(new TocItemClickListener(this));
        new SourceTask().start(bookId);
    }

    /** Hands the chosen source to the reader: its toc, host and book mode (5 mix, 9 paid, 10 other). */
    void chooseToc(String tocId) {
        // Default host when no listed source matches: "MIX_TOC_ID" means mix, any other unmatched
        // id is taken as the paid source.
        String host = "MIX_TOC_ID".equals(tocId) ? "mix" : VIP_HOST;
        for (TocSummary source : sources) {
            // No break, so if two sources share the id, the later one's host wins.
            if (source.get_id().equals(tocId)) {
                host = source.getHost();
            }
        }
        // Example: an id matching a source whose host is neither "mix" nor VIP_HOST gives mode 10;
        // an unmatched id that isn't "MIX_TOC_ID" falls back to VIP_HOST and gives 9.
        int mode = "mix".equals(host) ? 5 : VIP_HOST.equals(host) ? 9 : 10;
        setResult(RESULT_OK, new Intent().putExtra("tocId", tocId).putExtra("sourceKey", host).putExtra("sourceType", mode));
    }

    final class TocAdapter extends BaseAdapter {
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
            // Reuses a recycled row when the list offers one, so the item layout's root must be a
            // TextView.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_toc_item, parent, false));
            TocSummary source = sources.get(position);
            row.setText(getString(source.getHost().equals(sourceKey) ? R.string.reader_mix_current : R.string.reader_mix_source,
                    source.getName(), source.getLastChapter()));
            return row;
        }
    }

    private final class SourceTask extends BaseAsyncTask<String, Void, TocSourceRoot> {
        SourceTask() {
            super(ReaderMixActivity.this);
        }

        @Override
        protected TocSourceRoot doInBackground(String... params) {
            try {
                return ApiClient.getApi().getTocSources(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed request yields null, which onPostExecute treats as no sources.
                return null;
            }
        }

        @Override
        protected void onPostExecute(TocSourceRoot result) {
            super.onPostExecute(result);
            // On failure the list stays empty and the paid row keeps its layout visibility.
            if (result == null || result.getSources() == null) {
                return;
            }
            // Appends rather than replaces, relying on the task running once per activity.
            sources.addAll(result.getSources());
            sourceValid = !sources.isEmpty();
            for (TocSummary source : sources) {
                if (VIP_HOST.equals(source.getHost())) {
                    selectedToc = source;
                }
            }
            findViewById(R.id.reader_mix_vip).setVisibility(selectedToc != null ? View.VISIBLE : View.GONE);
            tocAdapter.notifyDataSetChanged();
        }
    }
}
