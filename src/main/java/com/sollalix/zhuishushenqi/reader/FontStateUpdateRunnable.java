/*
 * Marks one font in FontSettingDialog's list with state 1 and refreshes the adapter, at the
 * position carried by a FontStateEvent.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.event.FontStateEvent;
import com.sollalix.zhuishushenqi.model.FontDataModel;

final class FontStateUpdateRunnable implements Runnable
{
    private FontSettingDialog dialog;
    private FontStateEvent event;
    
    FontStateUpdateRunnable(final FontSettingDialog dialog, final FontStateEvent event) {
        this.dialog = dialog;
        this.event = event;
    }
    
    @Override
    public final void run() {
        // An out-of-range position or any other exception is caught and dropped, and the list and
        // adapter stay unchanged.
        try {
            this.dialog.fontList.get(this.event.getPosition()).setState(1);
            this.dialog.fontAdapter.notifyDataSetChanged();
        }
        catch (Exception ex) {}
    }
}
