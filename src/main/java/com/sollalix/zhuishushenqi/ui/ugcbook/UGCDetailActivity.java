/*
 * onCreate fills the list from an empty UgcBookDetailAdapter and starts DetailTask with the
 * "book_id" extra. The task fetches the detail off the main thread, then sets the title, author
 * and description texts and hands the books to the adapter. Tapping an entry opens
 * NewBookInfoActivity with that book's id.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.UgcBookDetailAdapter;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.UGCBookDetail;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * A user-made book list (extra "book_id"): its title, author, description and books; a book
 * opens its detail page.
 */
public class UGCDetailActivity extends BaseActivity {
    private UgcBookDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_detail);
        setupTitle("书单详情");
        ListView listView = (ListView) findViewById(R.id.ugc_detail_list);
        this.adapter = new UgcBookDetailAdapter(getLayoutInflater());
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is used directly as the adapter index, since no header views are added
            // to this list.
            UGCBookDetail.UGCBookContainer item = (UGCBookDetail.UGCBookContainer) this.adapter.getItem(position);
            // Entries without a book do nothing on tap.
            if (item.getBook() != null) {
                startActivity(NewBookInfoActivity.newIntent(this, item.getBook().get_id()));
            }
        });
        // A missing extra passes null as params[0] to the API call.
        new DetailTask().start(getIntent().getStringExtra("book_id"));
    }

    private final class DetailTask extends BaseAsyncTask<String, Void, UGCBookDetail> {
        DetailTask() {
            super(UGCDetailActivity.this);
        }

        @Override
        protected UGCBookDetail doInBackground(String... params) {
            // Any exception from the request ends in null, which onPostExecute reports as a load
            // failure.
            try {
                return getApiService().getUgcBookDetail(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(UGCBookDetail result) {
            super.onPostExecute(result);
            // One toast covers a failed request, a reply that is not ok and a reply without a
            // list; the texts and list then stay empty.
            if (result == null || !result.isOk() || result.getBookList() == null) {
                ToastUtil.showToast(UGCDetailActivity.this, "书单加载失败");
                return;
            }
            UGCBookDetail.BookList list = result.getBookList();
            ((TextView) findViewById(R.id.ugc_detail_title)).setText(list.getTitle());
            ((TextView) findViewById(R.id.ugc_detail_author)).setText(list.getAuthor());
            ((TextView) findViewById(R.id.ugc_detail_desc)).setText(list.getDesc());
            adapter.setItems(list.getBooks());
        }
    }
}
