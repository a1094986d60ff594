/*
 * Shows the signed-in user's book lists. onCreate wires up the list view, its empty view and the
 * adapter, then starts BookListTask with the auth token. The task fetches the lists off the main
 * thread and hands them to the adapter that the list reads from. A tap looks up the tapped row's
 * book in that same adapter and opens its detail screen.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.UgcBookListAdapter;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/**
 * The signed-in user's own book lists; a tap opens the list.
 */
public class UserUGCBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private UgcBookListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ugc_book_list);
        setupTitle("我的书单");
        ListView list = (ListView) findViewById(R.id.ugc_book_list);
        // The empty view shows while the adapter has no items, both before the request returns and
        // after a failed load.
        list.setEmptyView(findViewById(R.id.ugc_book_list_empty));
        this.adapter = new UgcBookListAdapter(getLayoutInflater());
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        // Started last, so the adapter the task fills is already attached to the list.
        new BookListTask().start(UserManager.getAuthToken());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's items directly, since no header views are added to this
        // list.
        UGCBookListRoot.UGCBook book = (UGCBookListRoot.UGCBook) this.adapter.getItem(position);
        // The tapped list's id travels under the "book_id" extra.
        startActivity(new Intent(this, UGCDetailActivity.class).putExtra("book_id", book.get_id()));
    }

    final class BookListTask extends DialogTask<String, UGCBookListRoot> {
        BookListTask() {
            super(UserUGCBookListActivity.this);
        }

        @Override
        public UGCBookListRoot doTaskInBackground(String... params) {
            try {
                // params[0] is the auth token passed to start. An IOException becomes null, so
                // doStuffWithResult shows the network toast.
                return getApiService().getUserBookLists(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void doStuffWithResult(UGCBookListRoot result) {
            if (result == null) {
                ToastUtil.show(UserUGCBookListActivity.this, "载入失败，请检查网络后重试");
                return;
            }
            // A reply that arrives but is not ok leaves the list as it was, with no message.
            if (result.isOk())
                adapter.setItems(result.getBookLists());
        }
    }
}
