/*
 * Opens the chapter list dialog for a book detail screen and starts sharing a book to a chosen
 * channel. Both static entry points first check that the Activity is neither finishing nor
 * destroyed, and they return silently if it is. Sharing builds a share link from the BookInfo and
 * passes the title, long intro, link and cover to ShareUtil. It also passes a ShareResultListener,
 * which reports the outcome for that channel id. The singleton holds no fields.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;

import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.ShareUtil;

import java.util.HashMap;

public final class BookInfoShareHelper {
    private static BookInfoShareHelper instance;

    private BookInfoShareHelper() {
    }

    /**
     * Creates the instance lazily on first use. It is synchronized so that two threads calling at
     * the same time cannot each create their own instance.
     */
    public synchronized static BookInfoShareHelper getInstance() {
        if (instance == null) {
            instance = new BookInfoShareHelper();
        }

        return instance;
    }


    /**
     * A null argument or a finishing or destroyed Activity makes this a no-op. The dialog is shown
     * through the framework FragmentManager under the tag "NewBookInfoTocDialog". Any exception
     * from creating or showing it, such as state loss after onSaveInstanceState, is printed and
     * swallowed so the screen does not crash.
     */
    public static void showTocDialog(NewBookInfoActivity activity, TocSelector tocSource, UserPrivilegeState dataSource, BookShelfManager eventListener, BookInfoOpener opener) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (!activity.isDestroyed()) {
                    if (tocSource != null) {
                        if (dataSource != null) {
                            if (eventListener != null) {
                                if (opener != null) {
                                    try {
                                        NewBookInfoTocDialog tocDialog = NewBookInfoTocDialog.newInstance(dataSource, tocSource, eventListener, opener);
                                        tocDialog.show(activity.getFragmentManager(), "NewBookInfoTocDialog");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * id selects the share channel. Ids 0 through 5 each put a "param2" entry, while any other id
     * skips that entry but still goes on to share. ShareItemListener calls this when the user
     * picks a channel.
     */
    static void share(BookInfoShareHelper helper, int id, BookInfo bookInfo, Activity activity) {
        if (bookInfo != null && activity != null) {
            if (!activity.isFinishing()) {
                if (!activity.isDestroyed()) {
                    HashMap paramMap = new HashMap();
                    paramMap.put("param1", bookInfo.getId());
                    String channelName;
                    if (id == 0) {
                        channelName = "";
                        paramMap.put("param2", channelName);
                    } else if (id == 1) {
                        channelName = "";
                        paramMap.put("param2", channelName);
                    } else if (id == 2) {
                        channelName = "";
                        paramMap.put("param2", channelName);
                    } else if (id == 3) {
                        channelName = "QQ";
                        paramMap.put("param2", channelName);
                    } else if (id == 4) {
                        channelName = "";
                        paramMap.put("param2", channelName);
                    } else if (id == 5) {
                        channelName = "";
                        paramMap.put("param2", channelName);
                    }

                    String title = bookInfo.getTitle();
                    String cover = bookInfo.getFullCover();
                    String intro = bookInfo.getLongIntro();
                    // The book id becomes a path segment of the link. For example, id abc gives
                    // .../book/abc followed by the fixed query string.
                    String url = "https://share.bookstore.example/book/" + bookInfo.getId() + "?promoterId=PROMOTER_ID&channelName=partnerWx&hiddenadBlock=true&shareFrom=app";
                    // The listener keeps the Activity and the channel id, so failure and cancel
                    // feedback appears on this screen and can differ by channel.
                    ShareResultListener resultListener = new ShareResultListener(helper, activity, id);
                    ShareUtil.share(activity, title, intro, url, cover, id, resultListener);
                }
            }
        }
    }
}
