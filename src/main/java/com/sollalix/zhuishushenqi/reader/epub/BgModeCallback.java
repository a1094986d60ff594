/*
 * Passes the mode picked in a ChannelDialog straight to EpubBookManager.shareDialog; the
 * constructor's bar argument is not stored.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.ui.ChannelDialog;

final class BgModeCallback
  implements ChannelDialog.OnChannelSelectedListener
{
BgModeCallback(ReaderBottomBar bottomBar)
{
}

@Override
public final void onChannelSelected(int mode)
{
  EpubBookManager.getInstance().shareDialog(mode);
}
}
