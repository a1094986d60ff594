/*
 * createIntent packs sourceKey and bookId as extras. onCreate hands them to a new
 * ReaderResourceFragment, unless the fragment manager already holds one in reader_res_content, as
 * after recreation, which keeps a second copy from being added. performAction then drives that
 * fragment directly.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sollalix.zhuishushenqi.R;

/**
 * The book's sources and its chapters cached here, in a ReaderResourceFragment; the bar's action
 * searches the sources again.
 */
public class ReaderResActivity extends FragmentActivity {
    private ReaderResourceFragment fragment;

    public static Intent createIntent(Context context, String sourceKey, String bookId) {
        return new Intent(context, ReaderResActivity.class).putExtra("sourceKey", sourceKey).putExtra("bookId", bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_reader_res);
        findViewById(R.id.reader_res_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.reader_res_action).setOnClickListener(new ResActionClickListener(this));
        // After recreation the restored fragment is found here and reused, and the extras are not
        // read again.
        fragment = (ReaderResourceFragment) getSupportFragmentManager().findFragmentById(R.id.reader_res_content);
        if (fragment == null) {
            fragment = ReaderResourceFragment.newInstance(getIntent().getStringExtra("sourceKey"), getIntent().getStringExtra("bookId"));
            getSupportFragmentManager().beginTransaction().add(R.id.reader_res_content, fragment).commit();
        }
    }

    void performAction() {
        // Puts the searching text up before a new search starts. It relies on onCreate having set
        // fragment.
        fragment.showState(0);
        // An inner task bound to the fragment. It searches with fragment.sourceKey, which
        // switchKey may have changed, so the row marked afterwards is the source last picked.
        fragment.new ResourceSearchTask().start(fragment.sourceKey);
    }
}
