/*
 * Downloads comic chapters for one book at a time through a process-wide singleton, while
 * bookStates queues other books by state code. Chapters picked by the user collect in
 * pendingChapters; startDownload merges them into downloadedChapters, which is stored as JSON in
 * the DownStateInfo table and reloaded by restoreDownloads. Each book runs in two phases that
 * share the counters: startBookDownload resolves every chapter's image list, then advanceDownload
 * walks the chapters while downloadNextImage and PageImageCallback fetch images one by one. When a
 * book finishes, its saved row is deleted and another book left in downloadedChapters starts.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.ContentValues;
import android.database.Cursor;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.DatabaseManager;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateDao;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateInfo;
import com.sollalix.zhuishushenqi.event.ChapterDoneEvent;
import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;
import com.sollalix.zhuishushenqi.event.DownloadQueueEvent;
import com.sollalix.zhuishushenqi.event.DownloadStartedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.ImageProgressEvent;
import com.sollalix.zhuishushenqi.net.image.ImageDownloader;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.CipherUtil;
import com.sollalix.zhuishushenqi.util.JsonUtils;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CartoonDownloadManager {
   private static volatile CartoonDownloadManager instance;
   /**
    * Holds one state code for the whole manager, using the codes listed on dispatchByState, with 0
    * for idle. bookStates keeps a separate code for each book.
    */
   int status = 0;
   /**
    * Counts chapters whose image list is settled in the current startBookDownload round, whether
    * cached, fetched or failed. It is atomic because ChapterImageCallback updates it from download
    * callbacks.
    */
   AtomicInteger finishedCount = new AtomicInteger(0);
   /**
    * Position of the next image in the chapter being downloaded. It is reset to 0 when the
    * chapter's list runs out or a network loss pauses the download.
    */
   int imageIndex = 0;
   /**
    * Number of chapter tasks in the current book. advanceDownload does nothing until finishedCount
    * reaches this number.
    */
   int totalCount = 0;
   /**
    * Id of the book now downloading. It is cleared to "" when a book finishes or is sent back to
    * the queue.
    */
   String currentBookId = "";
   /**
    * Chapter tasks queued per book, walked in list order by downloadIndex. This map is the one
    * persisted and the one the next book is chosen from.
    */
   private Map<String, List<DownloadTask>> downloadedChapters = new HashMap();
   /**
    * Index into the current book's task list of the next chapter advanceDownload will examine.
    */
   private int downloadIndex = 0;
   /**
    * Chapters chosen per book but not yet merged into downloadedChapters. addPendingChapter keeps
    * their indexes unique.
    */
   private Map<String, List<DownloadTask>> pendingChapters = new HashMap();
   Map<String, Integer> bookStates = new HashMap();
   /**
    * Decryption keys of the current book, keyed by chapter order, reloaded at the start of each
    * startBookDownload round.
    */
   private Map<Integer, String> imageKeys;
   /**
    * True while a chapter's images are being fetched. advanceDownload, startDownload and
    * dispatchByState check it so that no second chain or book switch starts meanwhile.
    */
   volatile boolean downloadingImage = false;

   /**
    * Uses double-checked locking on the volatile field, so only one instance is built even when
    * several threads call this first.
    */
   public static CartoonDownloadManager getInstance() {
      if(instance == null) {
         synchronized(CartoonDownloadManager.class) {
            if(instance == null) {
               instance = new CartoonDownloadManager();
            }
         }
      }

      return instance;
   }

   private CartoonDownloadManager() {
   }

   /**
    * Loads saved states only while downloadedChapters is empty, so lists already in memory are not
    * overwritten. bookStates is left untouched, so restored books report 0 from getState and do
    * not start by themselves.
    */
   public final void restoreDownloads() {
      if(this.downloadedChapters.size() == 0) {
         Map<String, List<DownloadTask>> savedStates = ChapterCache.loadDownloadStates(DownloadTask.class);
         if(savedStates.size() > 0) {
            Iterator<Map.Entry<String, List<DownloadTask>>> iterator = savedStates.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry<String, List<DownloadTask>> entry = iterator.next();
               this.downloadedChapters.put(entry.getKey(), entry.getValue());
            }
         }
      }

   }

   /**
    * A book that already has a state is toggled through dispatchByState. A new book first has its
    * pending chapters merged and saved. It then starts at once when no book is current, or takes
    * over when the current book is paused between chapters (that book goes back to state 4).
    * Otherwise it is queued with state 4 and a DownloadQueueEvent is posted.
    */
   public final void startDownload(String bookId, String chapterId) {
      if(this.bookStates.containsKey(bookId)) {
         this.dispatchByState(bookId, chapterId, this.bookStates.get(bookId).intValue());
      } else {
         this.saveDownloadState(bookId);
         if(ChapterCache.isEmpty(this.currentBookId)) {
            this.dispatchByState(bookId, chapterId, 0);
         } else {
            int currentState = this.bookStates.get(this.currentBookId).intValue();
            if(currentState == 2 && !this.downloadingImage) {
               this.bookStates.put(this.currentBookId, Integer.valueOf(4));
               this.currentBookId = "";
               this.dispatchByState(bookId, chapterId, 0);
            } else {
               this.bookStates.put(bookId, Integer.valueOf(4));
               EventBus.getDefault().post(new DownloadQueueEvent(this.currentBookId));
            }
         }
      }
   }

   // Moves the book to its next state: 1 downloading, 2 paused, 3 resuming, 4 waiting in queue
   private void dispatchByState(String bookId, String chapterId, int state) {
      switch(state) {
      case 0:
         if(ChapterCache.isEmpty(this.currentBookId)) {
            this.status = 1;
            this.bookStates.put(bookId, Integer.valueOf(this.status));
            this.saveDownloadState(bookId);
            this.continueByState(bookId, chapterId);
         } else {
            this.continueByState(bookId, chapterId);
         }
         break;
      // Downloading becomes paused. continueByState does nothing for status 2, and the running
      // image chain stops at the next chapter boundary, in advanceDownload.
      case 1:
         this.status = 2;
         this.bookStates.put(bookId, Integer.valueOf(this.status));
         this.continueByState(bookId, chapterId);
         break;
      // The current paused book resumes through advanceDownload at the saved downloadIndex. A
      // different paused book is restarted with startBookDownload, which resets the counters.
      case 2:
         if(bookId.equals(this.currentBookId)) {
            this.status = 3;
            this.bookStates.put(bookId, Integer.valueOf(this.status));
            this.continueByState(bookId, chapterId);
         } else {
            this.status = 1;
            this.bookStates.put(bookId, Integer.valueOf(this.status));
            this.continueByState(bookId, chapterId);
         }
         break;
      case 3:
         this.status = 2;
         this.bookStates.put(bookId, Integer.valueOf(this.status));
         this.continueByState(bookId, chapterId);
         break;
      // A queued book starts only when the manager is paused between chapters and the book is not
      // the current one. Otherwise only a DownloadQueueEvent is posted.
      case 4:
         if(this.status == 2 && !this.downloadingImage) {
            if(!bookId.equals(this.currentBookId)) {
               this.status = 1;
               this.bookStates.put(bookId, Integer.valueOf(this.status));
               this.continueByState(bookId, chapterId);
            }
         } else {
            EventBus.getDefault().post(new DownloadQueueEvent(this.currentBookId));
         }
      }

   }

   // Merges the pending chapters of a book into its download list and persists that list
   private void saveDownloadState(String bookId) {
      // Does nothing when the book has no pending chapters. Because the pending entry is removed
      // at the end, calling it again right away is harmless.
      if(this.pendingChapters.containsKey(bookId)) {
         List pending = (List)this.pendingChapters.get(bookId);
         Iterator pendingIterator = pending.iterator();

         List downloaded;
         while(pendingIterator.hasNext()) {
            DownloadTask pendingTask = (DownloadTask)pendingIterator.next();
            boolean found = false;
            // A pending task is appended only when the book already has a list and no task in it
            // has the same index. For example, saved indexes 1,2 plus pending 2,3 give 1,2,3.
            if(this.downloadedChapters.containsKey(bookId)) {
               downloaded = (List)this.downloadedChapters.get(bookId);
               int index = pendingTask.getIndex();
               Iterator downloadedIterator = downloaded.iterator();

               while(downloadedIterator.hasNext()) {
                  DownloadTask downloadedTask = (DownloadTask)downloadedIterator.next();
                  if(downloadedTask.getIndex() == index) {
                     found = true;
                     break;
                  }
               }

               if(!found) {
                  downloaded.add(pendingTask);
               }
            }
         }

         // A book without a saved list adopts the pending list itself.
         if(this.downloadedChapters.containsKey(bookId)) {
            downloaded = (List)this.downloadedChapters.get(bookId);
         } else {
            downloaded = pending;
         }

         this.downloadedChapters.put(bookId, downloaded);
         if(this.downloadedChapters.containsKey(bookId)) {
            DownStateInfo downStateInfo = new DownStateInfo();
            String jsonModel = JsonUtils.toJson((List)this.downloadedChapters.get(bookId));
            downStateInfo.setBookId(bookId);
            downStateInfo.setJsonModel(jsonModel);
            // The stored row is replaced: any existing row for this book is deleted and the merged
            // list is inserted as JSON.
            DownStateDao.ensureTable();
            String bookId2 = downStateInfo.getBookId();
            Cursor cursor = DatabaseManager.getInstance().query("DownStateInfo", null, "bookId=?", new String[]{bookId2}, null, null, null, null);
            boolean exists = false;

            while(cursor.moveToNext()) {
               String storedBookId = cursor.getString(cursor.getColumnIndex("bookId"));
               if(storedBookId != null) {
                  exists = true;
                  break;
               }
            }

            cursor.close();

            if(exists) {
               DownStateDao.deleteByBookId(downStateInfo.getBookId());
            }

            ContentValues values = new ContentValues();
            values.put("bookId", downStateInfo.getBookId());
            values.put("jsonModel", downStateInfo.getJsonModel());
            DatabaseManager.getInstance().insert("DownStateInfo", null, values);
         }

         this.pendingChapters.remove(bookId);
      }

   }

   /**
    * Books with no entry report 0.
    */
   public final int getState(String bookId) {
      int state = 0;
      if(this.bookStates.containsKey(bookId)) {
         state = this.bookStates.get(bookId).intValue();
      }

      return state;
   }

   /**
    * Matches on task index, not chapter id.
    */
   public final boolean hasPendingChapter(String bookId, int index) {
      boolean contains = false;
      if(this.pendingChapters.containsKey(bookId)) {
         List tasks = (List)this.pendingChapters.get(bookId);
         if(tasks == null) {
            return false;
         }

         contains = containsChapterId(tasks, index);
      }

      return contains;
   }

   /**
    * Linear search that compares getIndex() with index. It returns true on the first match and
    * false for an empty list.
    */
   private static boolean containsChapterId(List tasks, int index) {
      Iterator iterator = tasks.iterator();

      DownloadTask task;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         task = (DownloadTask)iterator.next();
      } while(task.getIndex() != index);

      return true;
   }

   /**
    * A task whose index is already pending is ignored. The first task for a book creates its
    * LinkedList.
    */
   public final void addPendingChapter(String bookId, DownloadTask downloadTask) {
      if(this.pendingChapters.containsKey(bookId)) {
         List tasks = (List)this.pendingChapters.get(bookId);
         if(tasks == null) {
            return;
         }

         if(!containsChapterId(tasks, downloadTask.getIndex())) {
            tasks.add(downloadTask);
         }
      } else {
         LinkedList tasks = new LinkedList();
         tasks.add(downloadTask);
         this.pendingChapters.put(bookId, tasks);
      }

   }

   public final void removePendingChapter(String bookId, int index) {
      if(this.pendingChapters.containsKey(bookId)) {
         List tasks = (List)this.pendingChapters.get(bookId);
         if(tasks != null && containsChapterId(tasks, index)) {
            for(int i = 0; i < tasks.size(); ++i) {
               if(((DownloadTask)tasks.get(i)).getIndex() == index) {
                  tasks.remove(i);
               }
            }

         }
      }
   }

   /**
    * Returns the stored list itself, so changes made by the caller affect the download. An unknown
    * book gets a new empty list that is not stored.
    */
   public final List<DownloadTask> getDownloadedChapters(String bookId) {
      return this.downloadedChapters.containsKey(bookId)?(List)this.downloadedChapters.get(bookId):new ArrayList();
   }

   public final List<DownloadTask> getPendingChapters(String bookId) {
      return this.pendingChapters.containsKey(bookId)?(List)this.pendingChapters.get(bookId):new ArrayList();
   }

   /**
    * Acts on the status just set: 1 starts the book from scratch, 3 resumes with advanceDownload,
    * and 2 or any other value does nothing.
    */
   private void continueByState(String bookId, String chapterId) {
      switch(this.status) {
      case 1:
         this.status = 1;
         this.startBookDownload(bookId, chapterId);
         break;
      case 2:
         this.status = 2;
         break;
      case 3:
         this.status = 3;
         this.advanceDownload(bookId, chapterId);
      }

   }

   /**
    * First phase of a book: settles the image list of every chapter task. Chapters with a cached
    * list count as finished at once; the rest are fetched, and ChapterImageCallback counts each
    * reply. Whichever count reaches totalCount hands over to advanceDownload. For example, with 3
    * tasks and 1 cached, finishedCount is 1 after the loop, and the second callback to arrive
    * makes it 3. The book must already have a list in downloadedChapters, and an empty list starts
    * nothing.
    */
   private void startBookDownload(String bookId, String chapterId) {
      this.currentBookId = bookId;
      this.status = 1;
      List tasks = (List)this.downloadedChapters.get(bookId);
      if(tasks.size() > 0) {
         // Holds hashed chapter URLs, compared with UserManager.hashUrl of each task URL.
         ArrayList cachedImages = ChapterCache.listCachedImages(bookId, chapterId);
         if(cachedImages == null) {
            cachedImages = new ArrayList();
         }

         this.totalCount = tasks.size();
         // Counters are reset before any fetch is issued, because the callbacks of this round read
         // them.
         this.finishedCount.set(0);
         this.downloadIndex = 0;
         this.imageIndex = 0;
         this.imageKeys = (Map)loadChapterKeys(bookId);
         Iterator iterator = tasks.iterator();

         while(iterator.hasNext()) {
            DownloadTask task = (DownloadTask)iterator.next();
            if(cachedImages.contains(UserManager.hashUrl(task.getUrl()))) {
               if(this.finishedCount.incrementAndGet() >= this.totalCount) {
                  this.advanceDownload(bookId, chapterId);
                  EventBus.getDefault().post(new ChapterDoneEvent());
               }
            } else {
               String url = task.getUrl();
               ImageDownloader.getInstance().fetchChapter(url, new ChapterImageCallback(this, bookId, chapterId, url));
            }
         }
      }

   }

   /**
    * Second phase: once every image list is settled, walks the task list from downloadIndex and
    * skips chapters listed by ChapterCache.listDownloadedImages. It passes the image URLs of the
    * first remaining chapter to downloadNextImage. It returns without moving on while paused or
    * while an image chain runs, and is entered again from downloadNextImage or on resume.
    */
   final void advanceDownload(String bookId, String chapterId) {
      while(true) {
         getInstance();
         List<String> downloadedImages = ChapterCache.listDownloadedImages(bookId);
         // Returns while chapter lists are still being settled; the last ChapterImageCallback
         // calls this again.
         if(this.finishedCount.get() >= this.totalCount) {
            List list = (List)this.downloadedChapters.get(bookId);
            // All chapters are handled: the book's state and saved row are dropped and progress is
            // reported as complete.
            if(this.downloadIndex >= list.size()) {
               if(this.downloadedChapters.containsKey(bookId)) {
                  this.downloadedChapters.remove(bookId);
                  this.bookStates.remove(bookId);
                  DownStateDao.ensureTable();
                  DownStateDao.deleteByBookId(bookId);
                  EventBus.getDefault().post(new DownloadProgressEvent(this.downloadIndex, this.totalCount, bookId));
                  EventBus.getDefault().post(new ImageProgressEvent(this.totalCount, this.totalCount, bookId));
               }

               this.status = 0;
               this.currentBookId = "";
               // Start the next book still waiting in the queue
               Set<Map.Entry<String, List<DownloadTask>>> entries = this.downloadedChapters.entrySet();
               if(entries.size() > 0) {
                  Iterator<Map.Entry<String, List<DownloadTask>>> iterator = entries.iterator();
                  if(iterator.hasNext()) {
                     // downloadedChapters is a HashMap, so the next book is the first in hash
                     // order, not in the order books were queued. It starts from its first task's
                     // chapter id.
                     Map.Entry<String, List<DownloadTask>> entry = iterator.next();
                     this.currentBookId = entry.getKey();
                     this.bookStates.put(this.currentBookId, Integer.valueOf(1));
                     this.startBookDownload(entry.getKey(), ((DownloadTask)((List)entry.getValue()).get(0)).getChapterId());
                     EventBus.getDefault().post(new DownloadStartedEvent(this.currentBookId));
                  }
               }

               return;
            }

            DownloadTask downloadTask = (DownloadTask)list.get(this.downloadIndex);
            // Downloaded chapters are recorded as their index in string form. A match only
            // advances downloadIndex and loops.
            if(!downloadedImages.contains("" + downloadTask.getIndex())) {
               EventBus.getDefault().post(new DownloadProgressEvent(this.downloadIndex, this.totalCount, bookId));
               // While paused, or while an image chain runs, the progress event is still posted
               // but downloadIndex stays, so a resume starts at this chapter.
               if(this.status != 2) {
                  if(!this.downloadingImage) {
                     // Incremented before the images are fetched, so when downloadNextImage
                     // finishes this chapter the next call examines the following task.
                     ++this.downloadIndex;
                     String[] imageUrls;
                     int index;
                     if(downloadTask.isEncrypted()) {
                        if(this.imageKeys == null) {
                           return;
                        }

                        // Keys are stored by chapter order, which is the task index plus one: the
                        // task with index 4 uses the key for order 5.
                        String key = this.imageKeys.get(downloadTask.getIndex() + 1);
                        CartoonImages images = loadCartoonImages(UserManager.hashUrl(downloadTask.getUrl()), bookId, chapterId);
                        // Without a cached image list, the whole book round restarts. Missing
                        // lists are fetched again and downloadIndex goes back to 0.
                        if(images == null) {
                           this.startBookDownload(bookId, chapterId);
                           return;
                        }

                        String decrypted = CipherUtil.decrypt(key, images.getChapter().getImages());
                        // A chapter that decrypts to nothing is skipped, since downloadIndex
                        // already points past it.
                        if(ChapterCache.isEmpty(decrypted)) {
                           this.advanceDownload(bookId, chapterId);
                           return;
                        }

                        imageUrls = decrypted.split(",");
                        if(imageUrls == null) {
                           return;
                        }

                        index = downloadTask.getIndex();
                     } else {
                        CartoonImages images = loadCartoonImages(UserManager.hashUrl(downloadTask.getUrl()), bookId, chapterId);
                        // Same restart as in the encrypted branch.
                        if(images == null) {
                           this.startBookDownload(bookId, chapterId);
                           return;
                        }

                        // The image list is one comma-separated string, and each item becomes a
                        // file name in downloadNextImage.
                        imageUrls = images.getChapter().getImages().split(",");
                        index = downloadTask.getIndex();
                     }

                     this.downloadNextImage(imageUrls, bookId, chapterId, index);
                  }
               }
               return;
            } else {
               ++this.downloadIndex;
            }
         } else {
            return;
         }
      }
   }

   /**
    * Fetches a chapter's images strictly one at a time: each call starts the image at imageIndex,
    * and PageImageCallback calls back here when that image ends. Pausing only hides the progress
    * events, so the chain runs to the end of the chapter. With 3 URLs, the calls at imageIndex 0,
    * 1 and 2 start downloads, and the fourth call resets the index and returns to advanceDownload.
    */
   final void downloadNextImage(String[] imageUrls, String bookId, String chapterId, int index) {
      int imageCount = imageUrls.length;
      if(this.imageIndex < imageCount) {
         this.downloadingImage = true;
         String fileName = imageUrls[this.imageIndex];
         if(this.status != 2) {
            EventBus.getDefault().post(new ImageProgressEvent(this.downloadIndex, this.totalCount, this.imageIndex, imageCount, bookId));
         }

         ++this.imageIndex;
         // Images are saved in a folder named by chapter index, inside the book's folder.
         String pageUrl = CartoonDownloadConfig.ROOT_DIR + bookId + File.separator + index + File.separator;
         ImageDownloader.getInstance().downloadFile(pageUrl, fileName, new PageImageCallback(this, imageUrls, bookId, chapterId, index));
      } else {
         this.imageIndex = 0;
         this.downloadingImage = false;
         this.advanceDownload(bookId, chapterId);
      }

   }

   /**
    * Image lists are cached per book and chapter under the hashed chapter URL, the same key
    * ChapterImageCallback uses when saving them.
    */
   private static CartoonImages loadCartoonImages(String url, String bookId, String chapterId) {
      return (CartoonImages)ChapterCache.loadCachedImages(bookId, chapterId, url);
   }

   public static List<String> listDownloadedImages(String bookId) {
      return ChapterCache.listDownloadedImages(bookId);
   }

   /**
    * Deletes the book's folder on a new thread and returns before the files are gone.
    */
   public static void clearCacheAsync(String bookId) {
      (new Thread(new DeleteBookTask(bookId))).start();
   }

   /**
    * Keys come from the monthly store for monthly users, the voucher store in new-user mode, and
    * the plain store otherwise, as CartoonChapterManager keeps them. Never returns null.
    */
   public static HashMap<Integer, String> loadChapterKeys(String bookId) {
      HashMap<Integer, String> result = CartoonChapterManager.getInstance().isMonthly() ? ChapterCache.loadChapterKeysFromDb(bookId) : (UserManager.isVoucherMode(ZSReaderSDK.getApp()) ? ChapterCache.loadVoucherChapterKeys(bookId) : ChapterCache.loadChapterKeysFromPrefs(bookId));
      return result == null?new HashMap():result;
   }

   /**
    * Merges purchased keys into the store that loadChapterKeys reads, chosen by the same monthly
    * and voucher test. Empty keys are skipped, and a key already stored for an order is kept. For
    * example, stored {3: a} plus order 3 → b and order 4 → c gives {3: a, 4: c}. A failed save is
    * only printed, and refreshChapterKeys runs either way.
    */
   public static void saveChapterKeys(List<BatchPayResponse.ChaptersBean> chaptersList, String bookId) {
      if(chaptersList != null) {
         HashMap chapterKeys = CartoonChapterManager.getInstance().isMonthly()?ChapterCache.loadChapterKeysFromDb(bookId):(UserManager.isVoucherMode(ZSReaderSDK.getApp())?ChapterCache.loadVoucherChapterKeys(bookId):ChapterCache.loadChapterKeysFromPrefs(bookId));
         if(chapterKeys == null) {
            chapterKeys = new HashMap();
         }

         for(int i = 0; i < chaptersList.size(); ++i) {
            if(!ChapterCache.isEmpty(chaptersList.get(i).getKey()) && !chapterKeys.containsKey(Integer.valueOf(chaptersList.get(i).getOrder()))) {
               chapterKeys.put(Integer.valueOf(chaptersList.get(i).getOrder()), chaptersList.get(i).getKey());
            }
         }

         try {
            if(CartoonChapterManager.getInstance().isMonthly()) {
               ChapterCache.saveChapterKeysToDb(bookId, chapterKeys);
            } else if(UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
               ChapterCache.saveVoucherChapterKeys(bookId, chapterKeys);
            } else {
               ChapterCache.saveChapterKeysToPrefs(bookId, chapterKeys);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         CartoonChapterManager.getInstance().refreshChapterKeys();
      }
   }

   /**
    * Checks ROOT_DIR/bookId/fileName. Images written by downloadNextImage sit inside a chapter
    * index folder, so fileName must include that folder to find them.
    */
   public static boolean isImageDownloaded(String bookId, String fileName) {
      String filePath = CartoonDownloadConfig.ROOT_DIR + bookId + File.separator + fileName;
      return (new File(filePath)).exists();
   }
}
