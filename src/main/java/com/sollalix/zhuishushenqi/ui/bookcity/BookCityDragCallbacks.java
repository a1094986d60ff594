/*
 * Callbacks for a drag gesture: its start, each move between positions with the dragged view, and
 * the drop.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;

public abstract interface BookCityDragCallbacks
{
  public abstract void onDragStart();

  public abstract void onDragDrop(int from, int to);

  public abstract void onDragMove(int from, int to, View view);
}
