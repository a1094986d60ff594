package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

/**
 * A chapter picked in the menu's table of contents: the dialog closes and the menu's listener
 * opens the chapter.
 */
final class ChapterTocListener implements DialogInterface.OnClickListener {
    private MenuLayout menuLayout;

    ChapterTocListener(MenuLayout menuLayout) {
        this.menuLayout = menuLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int chapterIndex) {
        if (menuLayout.tocDialog != null)
            menuLayout.tocDialog.dismiss();
        if (menuLayout.tocListener != null)
            menuLayout.tocListener.onTocItemClick(chapterIndex);
    }
}
