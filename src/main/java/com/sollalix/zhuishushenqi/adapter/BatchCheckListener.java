/*
 * Listens to one shelf row's checkbox and records a tracking event on every change through
 * UmengEvents. Only when the owner's batchMode is false does it store the new state in
 * owner.checked at its row index and call owner.onItemChecked.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.widget.CompoundButton;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class BatchCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private int index;
    private ShelfAdapter owner;

    BatchCheckListener(ShelfAdapter paramShelfAdapter, int paramInt)
    {
        this.owner = paramShelfAdapter;
        this.index = paramInt;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        UmengEvents.trackRevBookShelfBatchManageClick(owner.activity, "书架批量管理选书按钮点击");
        if (!owner.batchMode)
        {
            owner.checked[index] = paramBoolean;
            owner.onItemChecked(index);
        }
    }
}
