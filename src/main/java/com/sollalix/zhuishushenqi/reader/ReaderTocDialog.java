/*
 * newInstance keeps the current chapter index as an argument. onCreateDialog reads the chapter
 * list and the chapter keys from the hosting ReaderActivity's reader and takes its colours from
 * that activity's settings, so the dialog works only inside a ReaderActivity. A row's position is
 * the chapter index passed to openChapter.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChapterLink;

import java.util.Map;

/**
 * The contents of the book being read: the chapter read now is marked, a paid chapter not bought
 * carries a lock. A chapter picked is opened.
 */
public class ReaderTocDialog extends DialogFragment {
    private ChapterLink[] chapters;
    /**
     * Keyed by chapter order. A key present there means the paid chapter can be read.
     */
    private Map<Integer, String> keys;
    private int current;

    public static ReaderTocDialog newInstance(int currentChapter) {
        ReaderTocDialog dialog = new ReaderTocDialog();
        Bundle args = new Bundle();
        args.putInt("current", currentChapter);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException when the host is any other activity.
        final ReaderActivity activity = (ReaderActivity) getActivity();
        current = getArguments().getInt("current");
        chapters = activity.reader.getChapters();
        keys = activity.reader.getChapterKeys();
        View view = LayoutInflater.from(activity).inflate(R.layout.reader_toc_dialog, null);
        view.setBackgroundColor(activity.settings.getBackgroundColor());
        TextView title = (TextView) view.findViewById(R.id.reader_toc_title);
        title.setTextColor(activity.settings.getTextColor());
        ListView list = (ListView) view.findViewById(R.id.reader_toc_list);
        list.setAdapter(new TocAdapter(activity.settings.getTextColor()));
        // Scrolls so the current chapter sits about three rows below the top. For example, chapter
        // 10 starts the list at row 7, and chapter 1 at row 0 through max.
        list.setSelection(Math.max(0, current - 3));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissing with state loss allowed avoids an exception when the activity has
                // already saved its state.
                dismissAllowingStateLoss();
                activity.openChapter(position, 0, false);
            }
        });
        Dialog dialog = new Dialog(activity);
        // Feature 1, Window.FEATURE_NO_TITLE, is requested before setContentView, as it must be.
        dialog.requestWindowFeature(1);
        dialog.setContentView(view);
        return dialog;
    }

    private final class TocAdapter extends BaseAdapter {
        private final int textColor;

        TocAdapter(int textColor) {
            this.textColor = textColor;
        }

        @Override
        public int getCount() {
            // When the reader has no chapters yet the list is empty rather than failing.
            return chapters == null ? 0 : chapters.length;
        }

        @Override
        public Object getItem(int position) {
            return chapters[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_toc_item, parent, false));
            ChapterLink link = chapters[position];
            // The lookup uses the chapter's order, not the row position, to find its key.
            boolean locked = link.isVip() && !keys.containsKey(link.getOrder());
            row.setText(locked ? getString(R.string.reader_toc_locked, link.getTitle()) : link.getTitle());
            // Both branches set the colour because recycled rows may still carry the red of the
            // current chapter.
            row.setTextColor(position == current ? Color.parseColor("#F04848") : textColor);
            return row;
        }
    }
}
