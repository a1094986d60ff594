/*
 * Dialog that lists fonts, each row with a state: 0 not downloaded, 1 downloaded, 2 in use, and -1
 * downloading. onCreate adds the system font row, then FontListTask appends the server's fonts,
 * each marked by whether its file exists locally and matches the stored "reader_font_path".
 * Tapping a state 0 row starts FontDownloadTask, which on success posts a FontStateEvent. The
 * dialog hears that event only between onStart and onStop and forwards it through the list view as
 * a FontStateUpdateRunnable. Tapping a state 1 row makes it the only row in use and sets the
 * typeface.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FontStateEvent;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.model.FontList;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;

/**
 * The reader's fonts: the system font and those the server offers. A font not here yet is
 * downloaded into AppConstants.fontsDir (FontStateEvent tells when it is in); a font here is put
 * to use.
 */
public class FontSettingDialog extends Dialog {
    /**
     * Read by the adapter and changed by row clicks and by the tasks' onPostExecute.
     * doInBackground never touches it. Rows are only ever appended.
     */
    final List<FontDataModel> fontList = new ArrayList<>();
    final FontAdapter fontAdapter = new FontAdapter();
    private final ReaderActivity activity;
    private ListView listView;

    public FontSettingDialog(ReaderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_toc_dialog, null);
        ((TextView) view.findViewById(R.id.reader_toc_title)).setText(R.string.reader_font_set);
        listView = (ListView) view.findViewById(R.id.reader_toc_list);
        listView.setAdapter(fontAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onFontClicked(position);
            }
        });
        setContentView(view);
        // With no stored path the system font counts as in use, so its row starts in state 2;
        // otherwise it starts in state 1. Its path is null, which onFontClicked turns into a null
        // typeface.
        String current = ChapterCache.getString(activity, "reader_font_path", null);
        fontList.add(new FontDataModel(activity.getString(R.string.reader_font_system), null, current == null ? 2 : 1));
        fontAdapter.notifyDataSetChanged();
        // Server fonts are appended after the system row, so the system font always stays at
        // position 0.
        new FontListTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the dialog is started. A download that finishes while it is
        // stopped posts an event this dialog never receives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFontState(FontStateEvent event) {
        // The update is deferred to the list view's message queue rather than run inside the bus
        // callback.
        listView.post(new FontStateUpdateRunnable(this, event));
    }

    /**
     * Keeps only the last segment of the server path, so "/fonts/a/x.ttf" maps to fontsDir/x.ttf.
     * Two server fonts with the same file name would share one local file.
     */
    private static File fontFile(FontDataModel font) {
        return new File(AppConstants.fontsDir, new File(font.getPath()).getName());
    }

    private void onFontClicked(int position) {
        FontDataModel font = fontList.get(position);
        // The row is marked -1 at once, and only states 0 and 1 act on a tap, so a second tap
        // during the download does nothing.
        if (font.getState() == 0) {
            font.setState(-1);
            fontAdapter.notifyDataSetChanged();
            new FontDownloadTask(position, font).execute();
            return;
        }
        // Every row in state 2 is demoted to 1 before this row becomes 2, so at most one row is in
        // use afterwards.
        if (font.getState() == 1) {
            for (FontDataModel other : fontList) {
                if (other.getState() == 2) {
                    other.setState(1);
                }
            }
            font.setState(2);
            fontAdapter.notifyDataSetChanged();
            // The system row passes null. Any other font passes its local file's absolute path,
            // the same form FontListTask compares with the stored path.
            activity.settings.setTypeface(font.getPath() == null ? null : fontFile(font).getAbsolutePath());
        }
    }

    final class FontAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fontList.size();
        }

        @Override
        public Object getItem(int position) {
            return fontList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. Rows are only appended, so existing ids never shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given. The cast needs the item layout's root to be a
            // TextView.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_toc_item, parent, false));
            FontDataModel font = fontList.get(position);
            // Maps the state to a label: 0 is download, 1 is use, 2 is in use, and -1 or any other
            // value shows as downloading.
            int state = font.getState() == 0 ? R.string.reader_font_download : font.getState() == 1
                    ? R.string.reader_font_use : font.getState() == 2 ? R.string.reader_font_in_use : R.string.reader_font_downloading;
            row.setText(font.getName() + "  " + parent.getContext().getString(state));
            return row;
        }
    }

    private final class FontListTask extends AsyncTask<Void, Void, FontList> {
        @Override
        protected FontList doInBackground(Void... params) {
            try {
                // Any exception, not only an I/O error, gives null. The list then keeps only the
                // system row.
                return ApiClient.getApi().getFonts();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(FontList result) {
            // A failed request or a response without fonts adds nothing.
            if (result == null || result.getFonts() == null) {
                return;
            }
            String current = ChapterCache.getString(activity, "reader_font_path", null);
            for (FontDataModel font : result.getFonts()) {
                File file = fontFile(font);
                // No local file gives 0, a file whose absolute path equals the stored font path
                // gives 2, and any other existing file gives 1.
                font.setState(!file.isFile() ? 0 : file.getAbsolutePath().equals(current) ? 2 : 1);
                fontList.add(font);
            }
            fontAdapter.notifyDataSetChanged();
        }
    }

    private final class FontDownloadTask extends AsyncTask<Void, Void, Boolean> {
        private final int position;
        private final FontDataModel font;

        FontDownloadTask(int position, FontDataModel font) {
            this.position = position;
            this.font = font;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = fontFile(font);
            // Creates the fonts directory on the first download.
            file.getParentFile().mkdirs();
            // Bytes go to a ".part" file that is renamed to the final name only when complete.
            // FontListTask, which treats any existing final file as downloaded, therefore never
            // sees a partial font.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(ApiService.getBaseUrl() + font.getPath()).openStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read stops returning a positive count.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                part.delete();
                return false;
            }
            // The result is whether the rename worked; if it fails, the .part file is left in
            // place.
            return part.renameTo(file);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // On success the row stays at -1 here, and its next state arrives through the
            // FontStateEvent carrying this position.
            if (ok) {
                EventBus.getDefault().post(new FontStateEvent(position));
            } else {
                // On failure the row goes back to 0, so it can be tapped again.
                font.setState(0);
                fontAdapter.notifyDataSetChanged();
                ToastUtil.show(activity, R.string.reader_font_failed);
            }
        }
    }
}
