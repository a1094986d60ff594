/*
 * Delivers a toc load result on the main thread: a null toc becomes onTocFailed and any other toc
 * becomes onTocLoaded. With no listener the result is dropped.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.Toc;

final class TocResultTask
  implements Runnable
{
  private TocLoadTask loadTask;
  private Toc toc;
  
  TocResultTask(TocLoadTask paramTocLoadTask, Toc paramToc)
  {
    this.loadTask = paramTocLoadTask;
    this.toc = paramToc;
  }
  
  @Override
  public final void run()
  {
    if (this.loadTask.listener != null)
    {
      if (this.toc == null)
      {
        this.loadTask.listener.onTocFailed();
        return;
      }
      this.loadTask.listener.onTocLoaded(this.toc);
    }
  }
}
