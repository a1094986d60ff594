/*
 * Lists the stored reading history through ReadHistoryAdapter, reusing the read-history layout
 * under a share-post title.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.ReadHistoryAdapter;
import com.sollalix.zhuishushenqi.db.ReadHistory;

import java.util.ArrayList;

/** The welfare task "share a book post": the books read, each with its share button. */
public class ShareBookTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        setupTitle("分享书帖");
        ListView list = (ListView) findViewById(R.id.read_history_list);
        // The loading bar is hidden at once because the history is read by a direct call in
        // onCreate, not by a request.
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        list.setEmptyView(findViewById(R.id.read_history_empty));
        // findAll's result is copied into a new ArrayList before the adapter gets it; an empty
        // history shows the empty view set above.
        list.setAdapter(new ReadHistoryAdapter(this, new ArrayList<>(ReadHistory.HistoryStore.findAll())));
    }
}
