/*
 * createIntent stores the token and title extras. onCreate sets up the list with an empty view and
 * a RecordAdapter, then starts RecordTask with the token. The task asks the API for records of
 * recordType() and gives them to the adapter, which formats each amount through amountText. A
 * subclass changes the record kind and the amount format by overriding only these two hooks, as
 * ConsumeRecordActivity does.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.model.PayRecordRoot;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatter;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/**
 * The account's charge records (ConsumeRecordActivity: its consume records), loaded from the
 * server for the token the screen was opened with.
 */
public class ChargeRecordActivity extends BaseActivity {
    private RecordAdapter adapter;

    public static Intent createIntent(Context context, String token, String title) {
        return createIntent(context, ChargeRecordActivity.class, token, title);
    }

    /**
     * Shared with subclasses, so each passes its own class while the extras keep the keys that
     * onCreate reads.
     */
    static Intent createIntent(Context context, Class<?> target, String token, String title) {
        return new IntentBuilder().setTarget(context, target).putString("token", token)
                .putString("title", title).getIntent();
    }

    /** "charge" or "consume": which records the server lists. */
    protected String recordType() {
        return "charge";
    }

    protected String amountText(float amount) {
        // The amount is formatted by UserManager.formatPrice, with a yuan sign in front.
        return "¥" + UserManager.formatPrice(amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        setupTitle(getIntent().getStringExtra("title"));
        ListView list = (ListView) findViewById(R.id.record_list);
        // The empty view shows while the adapter has no items, which includes after a failed load.
        list.setEmptyView(findViewById(R.id.record_empty));
        this.adapter = new RecordAdapter(getLayoutInflater(), this);
        list.setAdapter(this.adapter);
        new RecordTask().start(getIntent().getStringExtra("token"));
    }

    static final class RecordAdapter extends BindingAdapter {
        /**
         * The adapter keeps the activity so each row calls the overridable amountText, and a
         * subclass's format applies.
         */
        private ChargeRecordActivity activity;

        RecordAdapter(LayoutInflater inflater, ChargeRecordActivity activity) {
            super(inflater, R.layout.pay_record_item);
            this.activity = activity;
        }

        @Override
        protected int[] getViewIds() {
            // The order gives the indexes used in bind: 0 title, 1 description, 2 amount, 3 time.
            return new int[]{R.id.record_title, R.id.record_desc, R.id.record_amount, R.id.record_time};
        }

        @Override
        protected void bind(int position, Object item) {
            PayRecordRoot.PayRecord record = (PayRecordRoot.PayRecord) item;
            setText(0, record.getTitle());
            setText(1, record.getDesc());
            setText(2, activity.amountText(record.getAmount()));
            // A record without a time hides the time view; visibility is set on every bind either
            // way.
            setVisible(3, record.getTime() != null);
            if (record.getTime() != null)
                setText(3, DateFormatter.formatDate(record.getTime()));
        }
    }

    final class RecordTask extends DialogTask<String, PayRecordRoot> {
        RecordTask() {
            super(ChargeRecordActivity.this);
        }

        @Override
        public PayRecordRoot doTaskInBackground(String... params) {
            try {
                // recordType() is a virtual call, so a subclass fetches its own kind. Only an
                // IOException is caught, and it becomes null.
                return getApiService().getPayRecords(params[0], recordType());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void doStuffWithResult(PayRecordRoot result) {
            // Null means the request threw, so the message asks the user to check the network.
            if (result == null) {
                ToastUtil.show(ChargeRecordActivity.this, "载入失败，请检查网络后重试");
                return;
            }
            // A reply that is not ok leaves the list unchanged with no message.
            if (result.isOk())
                adapter.setItems(result.getRecords());
        }
    }
}
