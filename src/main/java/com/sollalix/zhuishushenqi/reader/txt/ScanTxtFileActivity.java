/*
 * Screen that scans external storage in the background for non-empty .txt files not yet recorded
 * as book files, then lists them with check boxes. The add button records each ticked file, posts
 * a shelf update and closes the screen. onPostExecute copies the scan result into files in the
 * same order as the list, so a list position is also an index into files.
 */
package com.sollalix.zhuishushenqi.reader.txt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.ShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the .txt files on the phone's storage that are not on the shelf yet; the ticked ones are
 * put on the shelf.
 */
public class ScanTxtFileActivity extends FragmentActivity {
    /**
     * The root is depth 0, so folders up to five levels below it are searched and anything deeper
     * is skipped.
     */
    private static final int MAX_DEPTH = 5;
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_txt_file);
        this.statusView = (TextView) findViewById(R.id.scan_txt_status);
        this.listView = (ListView) findViewById(R.id.scan_txt_list);
        findViewById(R.id.scan_txt_add).setOnClickListener(view -> addChecked());
        this.statusView.setText("正在扫描…");
        // The thread-pool executor runs the scan alongside other AsyncTasks instead of queueing it
        // behind them.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Environment.getExternalStorageDirectory());
    }

    private void addChecked() {
        // Until the scan finishes, files is empty, so the loop adds nothing and the no-selection
        // toast shows.
        SparseBooleanArray checked = this.listView.getCheckedItemPositions();
        int added = 0;
        for (int i = 0; i < this.files.size(); i++) {
            if (checked != null && checked.get(i)) {
                TxtFileObject.add(new BookFile(this.files.get(i)));
                added++;
            }
        }
        // With nothing ticked, a toast is shown and the screen stays open.
        if (added == 0) {
            ToastUtil.showToast(this, "请选择要加入书架的书");
            return;
        }
        EventBus.getInstance().post(new ShelfUpdatedEvent());
        ToastUtil.showToast(this, "已加入书架");
        finish();
    }

    private static void scan(File dir, int depth, List<File> found) {
        // listFiles gives null for a folder that cannot be read, which ends that branch without
        // error.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders whose names start with a dot are not entered. A folder at MAX_DEPTH is
            // neither entered nor listed, since it is not a file.
            if (child.isDirectory() && depth < MAX_DEPTH && !child.getName().startsWith(".")) {
                scan(child, depth + 1, found);
            } else if (child.isFile() && child.getName().toLowerCase().endsWith(".txt") && child.length() > 0
                    && BookFile.get(child.getPath()) == null) {
                // The extension test ignores case, so BOOK.TXT matches. Empty files and paths
                // BookFile already knows are left out.
                found.add(child);
            }
        }
    }

    private final class ScanTask extends AsyncTask<File, Void, List<File>> {
        @Override
        protected List<File> doInBackground(File... roots) {
            List<File> found = new ArrayList<>();
            scan(roots[0], 0, found);
            return found;
        }

        @Override
        protected void onPostExecute(List<File> found) {
            // onPostExecute runs on the UI thread, so files and the views are only changed there.
            files.addAll(found);
            List<String> names = new ArrayList<>();
            for (File file : found) {
                names.add(file.getName());
            }
            listView.setAdapter(new ArrayAdapter<>(ScanTxtFileActivity.this, android.R.layout.simple_list_item_multiple_choice, names));
            statusView.setText(found.isEmpty() ? "没有找到新的txt书籍" : "找到" + found.size() + "本txt书籍");
        }
    }
}
