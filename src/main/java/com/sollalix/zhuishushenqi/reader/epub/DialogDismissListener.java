/*
 * Click handler for an option dialog: choosing the first entry (which is 0) runs the host's
 * first-option action, and every choice then dismisses the dialog.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  private EpubOptionHost dialog;

  DialogDismissListener(EpubOptionHost host)
  {
    this.dialog = host;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    if (which == 0)
      EpubOptionHost.handleFirstOption(this.dialog);
    dialogInterface.dismiss();
  }
}
