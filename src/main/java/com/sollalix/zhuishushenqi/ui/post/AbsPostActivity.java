/*
 * Base screen for a post and its comments. It drives a bottom send box that switches between
 * commenting on the post and replying to one comment. replyTo puts the box into reply mode and
 * rebinds the send button; setupSendView returns it to comment mode and rebinds the commit button.
 * The replying flag records which mode is active. Before a task starts, the account and the
 * 512-character limit are checked. The task then receives the post id, token, text and
 * subclass-supplied source id as a positional string array, and its result handler shows a toast,
 * notifies the subclass or logs the user out.
 */
package com.sollalix.zhuishushenqi.ui.post;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.CommentPostedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.CommentDetail;
import com.sollalix.zhuishushenqi.model.PostCommentResult;
import com.sollalix.zhuishushenqi.model.ReplyeeInfo;
import com.sollalix.zhuishushenqi.ui.BaseLoadingActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.CommentItemView;
import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;
import com.sollalix.zhuishushenqi.widget.SendView;

import java.io.IOException;

public abstract class AbsPostActivity extends BaseLoadingActivity
{
  /**
   * Text of the latest submission, set by submitReply or by CommitClickListener before a task
   * starts, and read back through getContent.
   */
  String content;
  protected ScrollLoadListView listView;
  /**
   * Sent as the first parameter of every comment, reply and request. It is never assigned in this
   * class, so a subclass must set it before anything is submitted.
   */
  protected String postId;
  /**
   * Comment being answered in reply mode; CommitClickListener sets it back to null when a plain
   * comment is sent.
   */
  protected ReplyeeInfo replyee;
  /**
   * True while the send box is in reply mode; replyTo and FocusClearRunnable clear it after
   * calling setupSendView.
   */
  protected boolean replying;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    UmengEvents.trackAllPostOpenByDay(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // listView is only assigned outside this class, so it may still be null. A fresh scroll
    // listener replaces any earlier one on each resume.
    if (this.listView != null)
      this.listView.setOnScrollListener(new PostScrollListener(this));
  }

  /**
   * Enters reply mode when the launching intent carries a replyee under KEY_POST_REPLIER_INFO. The
   * keyboard runnable is posted 200 ms later on a Handler bound to the calling thread's looper.
   * replyTo runs at once with position 0, so the list jumps to its first row.
   */
  public final void handleReplyIntent()
  {
    if (!getIntent().hasExtra("KEY_POST_REPLIER_INFO"))
      return;
    EditText editText = getSendEditText();
    Handler handler = new Handler();
    ShowKeyboardRunnable showKeyboardRunnable = new ShowKeyboardRunnable(this, editText);
    handler.postDelayed(showKeyboardRunnable, 200L);
    ReplyeeInfo replyeeInfo = (ReplyeeInfo)getIntent().getSerializableExtra("KEY_POST_REPLIER_INFO");
    replyTo(replyeeInfo, 0);
  }

  /**
   * Only the rows currently attached to the list are refreshed, because getChildCount counts
   * visible child views, not adapter items; children that are not CommentItemView are skipped.
   */
  public final void refreshCommentItems()
  {
    int i = 0;
    int childCount = this.listView.getChildCount();
    while (i < childCount)
    {
      View child = this.listView.getChildAt(i);
      if ((child instanceof CommentItemView))
        ((CommentItemView)child).refresh();
      i++;
    }
  }

  /**
   * Returns the box to comment mode. It hides the keyboard, optionally clears the text, resets the
   * hint and binds the commit button to a new CommitClickListener on the same text view. It leaves
   * the replying flag untouched.
   */
  protected final void setupSendView(boolean clearText)
  {
    TextView sendContent = (TextView)findViewById(R.id.send_content);
    UserManager.hideKeyboard(this, sendContent);
    if (clearText)
      sendContent.setText("");
    sendContent.setHint("");
    View commitButton = findViewById(R.id.commit);
    CommitClickListener commitClickListener = new CommitClickListener(this, sendContent);
    commitButton.setOnClickListener(commitClickListener);
  }

  /**
   * Acts as a toggle. A call while already replying only restores comment mode with the text
   * cleared and ignores its arguments. Otherwise a replyee with no author is rejected with a
   * toast. A valid replyee is stored, gets a nickname-based hint, the keyboard and a rebound send
   * button. Passing -1 as position keeps the list where it is; any other value scrolls to that
   * row.
   */
  public final void replyTo(ReplyeeInfo replyeeInfo, int position)
  {
    if (this.replying)
    {
      setupSendView(true);
      this.replying = false;
      return;
    }
    if ((replyeeInfo == null) || (replyeeInfo.getAuthor() == null))
    {
      ToastUtil.showToast(this, "");
      return;
    }
    this.replyee = replyeeInfo;
    SendView sendView = (SendView)findViewById(R.id.bottom_container);
    EditText editText = sendView.getEditText();
    editText.setText("");
    String nickname = replyeeInfo.getAuthor().getNickname();
    String hint = String.format("", new Object[] { nickname });
    editText.setHint(hint);
    UserManager.showKeyboard(this, editText);
    this.replying = true;
    if (position != -1)
      this.listView.setSelection(position);
    View sendButton = sendView.getSendButton();
    ReplyClickListener replyClickListener = new ReplyClickListener(this, replyeeInfo, editText);
    sendButton.setOnClickListener(replyClickListener);
  }

  /**
   * The text is stored before any check, so getContent reflects it even when the request is
   * refused. With no account it returns silently; 513 characters triggers the warning, 512 is
   * accepted. The five parameters must stay in the order publishReply reads them: post id, token,
   * text, replied-to comment id, source id.
   */
  protected final void submitReply(ReplyeeInfo replyeeInfo, String content)
  {
    this.content = content;
    Account account = UserManager.getAccount(this);
    if (account == null)
      return;
    if (this.content.length() > 512)
    {
      ToastUtil.showToast(this, R.string.alert_too_many_words);
      return;
    }
    PostReplyTask task = new PostReplyTask(this, R.string.post_publish_loading);
    String[] params = new String[5];
    params[0] = this.postId;
    params[1] = account.getToken();
    params[2] = this.content;
    params[3] = replyeeInfo.getCommentId();
    params[4] = getSourceId();
    task.start(params);
  }

  /**
   * No account or length check happens here; CommitClickListener does both before calling. The
   * four parameters must match the order publishComment reads.
   */
  protected final void submitComment(Account account, String content)
  {
    PostCommentTask task = new PostCommentTask(this, R.string.post_publish_loading);
    String[] params = new String[4];
    params[0] = this.postId;
    params[1] = account.getToken();
    params[2] = content;
    params[3] = getSourceId();
    task.start(params);
  }

  public final String getContent()
  {
    return this.content;
  }

  public final ListView getListView()
  {
    return this.listView;
  }

  public final String getPostId()
  {
    return this.postId;
  }

  public abstract String getSourceId();

  /**
   * The send box is looked up on every call; R.id.bottom_container must be a SendView in the
   * subclass layout, or the cast fails.
   */
  EditText getSendEditText()
  {
    return ((SendView)findViewById(R.id.bottom_container)).getEditText();
  }

  /**
   * Both publishing tasks call this when the server answers TOKEN_INVALID.
   */
  static void handleTokenInvalid()
  {
    UserManager.logout();
  }

  /**
   * Called by both publishing tasks after a successful result, with the id the server returned.
   */
  protected abstract void onCommentPosted(String commentId);

  public abstract void onPostFailed(String message);

  /**
   * Publishes a top-level comment and reacts to the server's answer.
   */
  final class PostCommentTask extends DialogTask
  {
    private AbsPostActivity activity;

    // The loading message is always the publishing one
    public PostCommentTask(Activity activity, int loadingResId)
    {
      super(activity, R.string.post_publish_loading);
      // The field comes from the enclosing instance, not the constructor argument; in
      // submitComment both are the same object.
      this.activity = AbsPostActivity.this;
    }

    /**
     * Any exception from the request, checked or not, is printed and turned into null, which
     * doStuffWithResult handles like an unknown failure.
     */
    private PostCommentResult publishComment(String[] params)
    {
      try
      {
        ApiClient apiClient = this.activity.apiClient;
        String postId = params[0];
        String token = params[1];
        String content = params[2];
        String sourceId = params[3];
        PostCommentResult result = ApiClient.getInstance().postComment(postId, token, content, sourceId);
        return result;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * On success it notifies the subclass, empties the send box and posts
     * CommentPostedEvent(true). TOKEN_INVALID logs out with no toast. FORBIDDEN shows the server's
     * msg, or forbidden_tips when msg is null. Any other code, or a null result, reaches the final
     * toast. Nothing here resets the send view.
     */
    @Override
    public final void doStuffWithResult(Object result)
    {
      PostCommentResult commentResult = (PostCommentResult)result;
      String message;
      if (commentResult != null)
      {
        if (commentResult.isOk())
        {
          ToastUtil.showToast(this.activity, "");
          this.activity.onCommentPosted(commentResult.getId());
          this.activity.getSendEditText().setText("");
          EventBus.getInstance().post(new CommentPostedEvent(true));
          return;
        }
        if ("TOKEN_INVALID".equals(commentResult.getCode()))
        {
          AbsPostActivity.handleTokenInvalid();
          return;
        }
        if ("FORBIDDEN".equals(commentResult.getCode()))
        {
          message = commentResult.getMsg();
          if (message == null)
          {
            ToastUtil.showToast(this.activity, R.string.forbidden_tips);
            return;
          }
        }
        else
          message = "";
      }
      else
        message = "";
      ToastUtil.showToast(this.activity, message);
    }

    @Override
    public final Object doTaskInBackground(Object[] params)
    {
      // Expects the four-element array built in submitComment.
      String[] stringParams = (String[])params;
      return publishComment(stringParams);
    }
  }

  /**
   * Publishes a reply to one comment, then always resets the send view through setupSendView.
   */
  final class PostReplyTask extends DialogTask
  {
    private AbsPostActivity activity;

    // The loading message is always the publishing one
    public PostReplyTask(Activity activity, int loadingResId)
    {
      super(activity, R.string.post_publish_loading);
      this.activity = AbsPostActivity.this;
    }

    /**
     * Same error handling as publishComment; index 3 carries the id of the comment being answered.
     */
    private PostCommentResult publishReply(String[] params)
    {
      try
      {
        ApiClient apiClient = this.activity.apiClient;
        String postId = params[0];
        String token = params[1];
        String content = params[2];
        String commentId = params[3];
        String sourceId = params[4];
        PostCommentResult result = ApiClient.getInstance().postReply(postId, token, content, commentId, sourceId);
        return result;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * The outcome decides only whether the text is cleared when the view resets. Example:
     * FORBIDDEN with a msg shows that msg and calls setupSendView(false), keeping the text.
     * Success, TOKEN_INVALID, FORBIDDEN without msg, any other code and a null result all pass
     * true.
     */
    @Override
    public final void doStuffWithResult(Object result)
    {
      PostCommentResult commentResult = (PostCommentResult)result;
      boolean clearText = false;
      if (commentResult != null)
      {
        if (commentResult.isOk())
        {
          ToastUtil.showToast(this.activity, "");
          this.activity.onCommentPosted(commentResult.getId());
          clearText = true;
        }
        else if ("TOKEN_INVALID".equals(commentResult.getCode()))
        {
          AbsPostActivity.handleTokenInvalid();
          clearText = true;
        }
        else if ("FORBIDDEN".equals(commentResult.getCode()))
        {
          String message = commentResult.getMsg();
          if (message != null)
            ToastUtil.showToast(this.activity, message);
          else
          {
            ToastUtil.showToast(this.activity, R.string.forbidden_tips);
            clearText = true;
          }
        }
        else
        {
          ToastUtil.showToast(this.activity, "");
          clearText = true;
        }
      }
      else
      {
        ToastUtil.showToast(this.activity, "");
        clearText = true;
      }
      this.activity.setupSendView(clearText);
    }

    @Override
    public final Object doTaskInBackground(Object[] params)
    {
      String[] stringParams = (String[])params;
      return publishReply(stringParams);
    }
  }

  /**
   * Loads the detail of one comment and hands it to the subclass through onCommentDetailLoaded.
   */
  public abstract static class CommentDetailTask extends DialogTask
  {
    public CommentDetailTask(Activity activity)
    {
      super(activity, R.string.loading);
    }

    /**
     * Reads post id, then comment id. On IOException the pre-built empty CommentDetail is returned
     * instead of null. Other exception types are not caught here, and a null answer from the
     * client is passed through. ApiClient.init runs before getInstance on every fetch.
     */
    private static CommentDetail fetchCommentDetail(String[] params)
    {
      String postId = params[0];
      String commentId = params[1];
      CommentDetail commentDetail = new CommentDetail();
      try
      {
        ApiClient.init();
        ApiClient apiClient = ApiClient.getInstance();
        commentDetail = apiClient.getCommentDetail(postId, commentId);
        return commentDetail;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return commentDetail;
    }

    public abstract void onCommentDetailLoaded(CommentDetail commentDetail);

    @Override
    public void doStuffWithResult(Object result)
    {
      onCommentDetailLoaded((CommentDetail)result);
    }

    @Override
    public Object doTaskInBackground(Object[] params)
    {
      String[] stringParams = (String[])params;
      return fetchCommentDetail(stringParams);
    }
  }
}
