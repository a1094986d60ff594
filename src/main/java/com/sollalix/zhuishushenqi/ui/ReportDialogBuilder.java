/*
 * Builds the report dialog, a CustomDialog with a title, a list of choice strings and a cancel
 * button. createDialog inflates the layout, fills ReportItemAdapter with the items, wires the item
 * and cancel listeners, and shows or hides the title. Only when the activity is a ReaderActivity
 * does it also recolor the container, title, cancel text and lines for night mode or the reader
 * background style. That last step sets themeMode, which the adapter reads when coloring rows.
 * selectedIndex picks the row drawn as selected.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.dialog.CustomDialog;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderColors;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

public final class ReportDialogBuilder {
    /**
     * Stays 0 unless createDialog runs for a ReaderActivity in day mode. A value of 0, or any
     * value other than 2, 3, 6 or 10, gives the default colors.
     */
    private int themeMode;
    private Activity activity;
    private String title;
    private String[] items;
    /**
     * Set only in the constructor. A value outside 0 to items.length - 1, such as -1, leaves every
     * row unselected.
     */
    private int selectedIndex;
    /**
     * Package-visible so that ReportItemClickListener can pass it the clicked position. It may be
     * null.
     */
    OnReportItemSelectedListener listener;
    private View container;
    private TextView titleView;
    private ListView listView;
    private TextView cancelButton;
    private ReportItemAdapter itemAdapter;
    private View titleLine;
    private View divider;

    /**
     * Binds each item string to a row. owner is used to read selectedIndex, themeMode and activity
     * from the enclosing builder.
     */
    final class ReportItemAdapter extends BindingAdapter {
        private ReportDialogBuilder owner;
        public ReportItemAdapter(Activity activity1, int layoutResId) {
            super(activity1, R.layout.report_error_item);
            this.owner = ReportDialogBuilder.this;
        }

        /**
         * findView(0) and setViewVisible(1) refer to positions in this array, so 0 is item_text
         * and 1 is iv_selected.
         */
        protected final int[] getItemViewIds() {
            return new int[]{R.id.item_text, R.id.iv_selected, R.id.rl_back_color};
        }

        /**
         * Called with each row's position. It sets the text, then chooses one color from the row's
         * selection state, the activity type, night mode and themeMode.
         */
        protected final void bindItem(int position, Object item) {
            String itemText = (String) item;
            TextView itemTV = this.findView(0, TextView.class);
            itemTV.setText(itemText);
            int textColor;
            int colorRes;
            Resources resources;
            // Rows other than selectedIndex hide view 1 and take the mode or theme color. The
            // selected row shows view 1 and uses text_red_F0.
            if (this.owner.selectedIndex != position) {
                this.setViewVisible(1, false);
                // This returns before setTextColor, so the row keeps whatever text color its view
                // already had.
                if (this.owner.activity == null) {
                    return;
                }
                String defaultTextColor;
                if (this.owner.activity instanceof ReaderActivity) {
                    // Night mode takes precedence over themeMode, so a reader in night mode gets
                    // the dim color whatever its background style.
                    if (((ReaderActivity) this.owner.activity).settings.isNightMode()) {
                        defaultTextColor = "#99646466";
                        textColor = Color.parseColor(defaultTextColor);
                    } else {
                        // For example, themeMode 3 reads ReaderColors.textColor3 from resources,
                        // and an unlisted value such as 0 parses #616166.
                        switch (this.owner.themeMode) {
                            case 2:
                                resources = this.owner.activity.getResources();
                                colorRes = ReaderColors.textColor2;
                                textColor = resources.getColor(colorRes);
                                break;
                            case 3:
                                resources = this.owner.activity.getResources();
                                colorRes = ReaderColors.textColor3;
                                textColor = resources.getColor(colorRes);
                                break;
                            case 6:
                                resources = this.owner.activity.getResources();
                                colorRes = ReaderColors.textColor6;
                                textColor = resources.getColor(colorRes);
                                break;
                            case 10:
                                resources = this.owner.activity.getResources();
                                colorRes = ReaderColors.textColor10;
                                textColor = resources.getColor(colorRes);
                                break;
                            default:
                                defaultTextColor = "#616166";
                                textColor = Color.parseColor(defaultTextColor);
                        }
                    }
                } else {
                    defaultTextColor = "#616166";
                    textColor = Color.parseColor(defaultTextColor);
                }
            } else {
                this.setViewVisible(1, true);
                resources = this.owner.activity.getResources();
                colorRes = R.color.text_red_F0;
                textColor = resources.getColor(colorRes);
            }

            itemTV.setTextColor(textColor);
        }
    }

    /**
     * Only stores the arguments; no views exist until createDialog is called.
     */
    public ReportDialogBuilder(
            Activity activity,
            String title, String[] items, int currentSelected,
            OnReportItemSelectedListener listener) {
        this.activity = activity;
        this.title = title;
        this.items = items;
        this.selectedIndex = currentSelected;
        this.listener = listener;
    }

    /**
     * Each call inflates a new view tree and adapter and overwrites the view fields, so those
     * fields refer to the dialog from the latest call.
     */
    public final Dialog createDialog() {
        View root = LayoutInflater.from(this.activity).inflate(R.layout.dialog_report_items,
                null, false);
        this.container = root.findViewById(R.id.container);
        this.titleView = (TextView) root.findViewById(R.id.title);
        this.listView = (ListView) root.findViewById(R.id.item_list);
        this.cancelButton = (TextView) root.findViewById(R.id.cancel);
        this.itemAdapter = new ReportItemAdapter(this.activity, R.layout.report_error_item);
        this.titleLine = root.findViewById(R.id.title_line);
        this.divider = root.findViewById(R.id.view6);
        this.listView.setAdapter(this.itemAdapter);
        this.itemAdapter.setItems(this.items);
        // The dialog is created before the listeners so that both listeners can be given it to
        // dismiss.
        CustomDialog dialog = (new CustomDialog.Builder(this.activity)).setDefaults().setContentView(root).create();
        this.listView.setOnItemClickListener(new ReportItemClickListener(this, dialog));
        this.cancelButton.setOnClickListener(new ReportCancelClickListener(this, dialog));
        // A null or empty title hides both the title view and title_line; otherwise both are shown
        // and the text is set.
        if(TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
            root.findViewById(R.id.title_line).setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            root.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }

        // Only a ReaderActivity has reader settings, so any other activity returns here with the
        // layout's own colors.
        if( null == this.activity || !(this.activity instanceof ReaderActivity)) {
            return dialog;
        }

        // Night mode is checked first and themeMode is not set in that case, so unselected rows
        // also take the adapter's night color.
        if (((ReaderActivity) this.activity).settings.isNightMode()) {
            this.container.setBackgroundResource(ReaderColors.nightBackground);
            this.cancelButton.setTextColor(Color.parseColor("#99646466"));
            this.titleView.setTextColor(Color.parseColor("#99646466"));

            this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_yj));
            this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_yj));
        } else {
            // The style is stored in themeMode for ReportItemAdapter, which gives unselected rows
            // the matching ReaderColors text color.
            this.themeMode = ((ReaderActivity) this.activity).settings.getBackgroundStyle();
            // Styles 2, 3, 6 and 10 each pair a ReaderColors background and text color with their
            // own line color. Any other value, for example 0, takes defaultBackground, #616166
            // text and line_color_df.
            switch(this.themeMode) {
                case 2:
                    this.container.setBackgroundResource(ReaderColors.themeBackground2);
                    this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor2));
                    this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor2));
                    this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_ss));
                    this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_ss));
                    break;
                case 3:
                    this.container.setBackgroundResource(ReaderColors.themeBackground3);
                    this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor3));
                    this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor3));
                    this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_lds));
                    this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_lds));
                    break;
                case 6:
                    this.container.setBackgroundResource(ReaderColors.themeBackground6);
                    this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor6));
                    this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor6));
                    this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_dz));
                    this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_dz));
                    break;
                case 10:
                    this.container.setBackgroundResource(ReaderColors.themeBackground10);
                    this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor10));
                    this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColor10));
                    this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_th));
                    this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_th));
                    break;
                default:
                    this.container.setBackgroundResource(ReaderColors.defaultBackground);
                    this.cancelButton.setTextColor(Color.parseColor("#616166"));
                    this.titleView.setTextColor(Color.parseColor("#616166"));
                    this.titleLine.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_df));
                    this.divider.setBackgroundColor(this.activity.getResources().getColor(R.color.line_color_df));

            }
        }

        return dialog;
    }

    /**
     * Receives the position of the tapped item. ReportItemClickListener calls it after dismissing
     * the dialog.
     */
    public interface OnReportItemSelectedListener {
        void onItemSelected(int position);
    }
}
