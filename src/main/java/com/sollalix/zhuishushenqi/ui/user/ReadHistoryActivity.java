/*
 * onCreate copies every record from ReadHistory.HistoryStore into a list. Because that read
 * happens synchronously in onCreate, the loading bar is hidden at once. The list is then shown
 * with an empty view, and a tap opens NewBookInfoActivity for that record's book id.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.ReadHistoryAdapter;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;

import java.util.ArrayList;

/**
 * The books read on this device, as the reader recorded them; a tap opens the book's page.
 */
public class ReadHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<ReadHistory.ReadHistoryInfo> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        setupTitle("阅读历史");
        // This copy is both the list the adapter shows and the list onItemClick indexes, so a
        // position points to the same record in each.
        this.items = new ArrayList<>(ReadHistory.HistoryStore.findAll());
        ListView list = (ListView) findViewById(R.id.read_history_list);
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        list.setEmptyView(findViewById(R.id.read_history_empty));
        list.setAdapter(new ReadHistoryAdapter(this, this.items));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, since no header views are added.
        startActivity(NewBookInfoActivity.newIntent(this, this.items.get(position).getBook_Id()));
    }
}
