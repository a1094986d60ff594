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
  String content;
  protected ScrollLoadListView listView;
  protected String postId;
  protected ReplyeeInfo replyee;
  protected boolean replying;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    UmengEvents.trackAllPostOpenByDay(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (this.listView != null)
      this.listView.setOnScrollListener(new PostScrollListener(this));
  }

  public final void handleReplyIntent()
  {
    if (!getIntent().hasExtra("KEY_POST_REPLIER_INFO"))
      return;
    EditText localEditText = getSendEditText();
    Handler localHandler = new Handler();
    ShowKeyboardRunnable localShowKeyboardRunnable = new ShowKeyboardRunnable(this, localEditText);
    localHandler.postDelayed(localShowKeyboardRunnable, 200L);
    ReplyeeInfo localReplyeeInfo = (ReplyeeInfo)getIntent().getSerializableExtra("KEY_POST_REPLIER_INFO");
    replyTo(localReplyeeInfo, 0);
  }

  public final void refreshCommentItems()
  {
    int i = 0;
    int j = this.listView.getChildCount();
    while (i < j)
    {
      View localView = this.listView.getChildAt(i);
      if ((localView instanceof CommentItemView))
        ((CommentItemView)localView).refresh();
      i++;
    }
  }

  protected final void setupSendView(boolean paramBoolean)
  {
    TextView localTextView = (TextView)findViewById(R.id.send_content);
    UserManager.hideKeyboard(this, localTextView);
    if (paramBoolean)
      localTextView.setText("");
    localTextView.setHint("");
    View localView = findViewById(R.id.commit);
    CommitClickListener localCommitClickListener = new CommitClickListener(this, localTextView);
    localView.setOnClickListener(localCommitClickListener);
  }

  public final void replyTo(ReplyeeInfo paramReplyeeInfo, int paramInt)
  {
    if (this.replying)
    {
      setupSendView(true);
      this.replying = false;
      return;
    }
    if ((paramReplyeeInfo == null) || (paramReplyeeInfo.getAuthor() == null))
    {
      ToastUtil.showToast(this, "");
      return;
    }
    this.replyee = paramReplyeeInfo;
    SendView localSendView = (SendView)findViewById(R.id.bottom_container);
    EditText localEditText = localSendView.getEditText();
    localEditText.setText("");
    String str1 = paramReplyeeInfo.getAuthor().getNickname();
    String str2 = String.format("", new Object[] { str1 });
    localEditText.setHint(str2);
    UserManager.showKeyboard(this, localEditText);
    this.replying = true;
    if (paramInt != -1)
      this.listView.setSelection(paramInt);
    View localView = localSendView.getSendButton();
    ReplyClickListener localReplyClickListener = new ReplyClickListener(this, paramReplyeeInfo, localEditText);
    localView.setOnClickListener(localReplyClickListener);
  }

  protected final void submitReply(ReplyeeInfo paramReplyeeInfo, String paramString)
  {
    this.content = paramString;
    Account localAccount = UserManager.getAccount(this);
    if (localAccount == null)
      return;
    if (this.content.length() > 512)
    {
      ToastUtil.showToast(this, R.string.alert_too_many_words);
      return;
    }
    PostReplyTask localPostReplyTask = new PostReplyTask(this, R.string.post_publish_loading);
    String[] arrayOfString = new String[5];
    arrayOfString[0] = this.postId;
    arrayOfString[1] = localAccount.getToken();
    arrayOfString[2] = this.content;
    arrayOfString[3] = paramReplyeeInfo.getCommentId();
    arrayOfString[4] = getSourceId();
    localPostReplyTask.start(arrayOfString);
  }

  protected final void submitComment(Account paramAccount, String paramString)
  {
    PostCommentTask localPostCommentTask = new PostCommentTask(this, R.string.post_publish_loading);
    String[] arrayOfString = new String[4];
    arrayOfString[0] = this.postId;
    arrayOfString[1] = paramAccount.getToken();
    arrayOfString[2] = paramString;
    arrayOfString[3] = getSourceId();
    localPostCommentTask.start(arrayOfString);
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

  EditText getSendEditText()
  {
    return ((SendView)findViewById(R.id.bottom_container)).getEditText();
  }

  static void handleTokenInvalid()
  {
    UserManager.logout();
  }

  protected abstract void onCommentPosted(String paramString);

  public abstract void onPostFailed(String paramString);

  final class PostCommentTask extends DialogTask
  {
    private AbsPostActivity activity;

    // The loading message is always the publishing one
    public PostCommentTask(Activity paramActivity, int paramInt)
    {
      super(paramActivity, R.string.post_publish_loading);
      this.activity = AbsPostActivity.this;
    }

    private PostCommentResult publishComment(String[] paramArrayOfString)
    {
      try
      {
        ApiClient localApiClient = this.activity.apiClient;
        String str1 = paramArrayOfString[0];
        String str2 = paramArrayOfString[1];
        String str3 = paramArrayOfString[2];
        String str4 = paramArrayOfString[3];
        PostCommentResult localPostCommentResult = ApiClient.getInstance().postComment(str1, str2, str3, str4);
        return localPostCommentResult;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }

    @Override
    public final void doStuffWithResult(Object paramObject)
    {
      PostCommentResult localPostCommentResult = (PostCommentResult)paramObject;
      String str;
      if (localPostCommentResult != null)
      {
        if (localPostCommentResult.isOk())
        {
          ToastUtil.showToast(this.activity, "");
          this.activity.onCommentPosted(localPostCommentResult.getId());
          this.activity.getSendEditText().setText("");
          EventBus.getInstance().post(new CommentPostedEvent(true));
          return;
        }
        if ("TOKEN_INVALID".equals(localPostCommentResult.getCode()))
        {
          AbsPostActivity.handleTokenInvalid();
          return;
        }
        if ("FORBIDDEN".equals(localPostCommentResult.getCode()))
        {
          str = localPostCommentResult.getMsg();
          if (str == null)
          {
            ToastUtil.showToast(this.activity, R.string.forbidden_tips);
            return;
          }
        }
        else
          str = "";
      }
      else
        str = "";
      ToastUtil.showToast(this.activity, str);
    }

    @Override
    public final Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      String[] arrayOfString = (String[])paramArrayOfObject;
      return publishComment(arrayOfString);
    }
  }

  final class PostReplyTask extends DialogTask
  {
    private AbsPostActivity activity;

    // The loading message is always the publishing one
    public PostReplyTask(Activity paramActivity, int paramInt)
    {
      super(paramActivity, R.string.post_publish_loading);
      this.activity = AbsPostActivity.this;
    }

    private PostCommentResult publishReply(String[] paramArrayOfString)
    {
      try
      {
        ApiClient localApiClient = this.activity.apiClient;
        String str1 = paramArrayOfString[0];
        String str2 = paramArrayOfString[1];
        String str3 = paramArrayOfString[2];
        String str4 = paramArrayOfString[3];
        String str5 = paramArrayOfString[4];
        PostCommentResult localPostCommentResult = ApiClient.getInstance().postReply(str1, str2, str3, str4, str5);
        return localPostCommentResult;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }

    @Override
    public final void doStuffWithResult(Object paramObject)
    {
      PostCommentResult localPostCommentResult = (PostCommentResult)paramObject;
      boolean bool = false;
      if (localPostCommentResult != null)
      {
        if (localPostCommentResult.isOk())
        {
          ToastUtil.showToast(this.activity, "");
          this.activity.onCommentPosted(localPostCommentResult.getId());
          bool = true;
        }
        else if ("TOKEN_INVALID".equals(localPostCommentResult.getCode()))
        {
          AbsPostActivity.handleTokenInvalid();
          bool = true;
        }
        else if ("FORBIDDEN".equals(localPostCommentResult.getCode()))
        {
          String str = localPostCommentResult.getMsg();
          if (str != null)
            ToastUtil.showToast(this.activity, str);
          else
          {
            ToastUtil.showToast(this.activity, R.string.forbidden_tips);
            bool = true;
          }
        }
        else
        {
          ToastUtil.showToast(this.activity, "");
          bool = true;
        }
      }
      else
      {
        ToastUtil.showToast(this.activity, "");
        bool = true;
      }
      this.activity.setupSendView(bool);
    }

    @Override
    public final Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      String[] arrayOfString = (String[])paramArrayOfObject;
      return publishReply(arrayOfString);
    }
  }

  public abstract static class CommentDetailTask extends DialogTask
  {
    public CommentDetailTask(Activity paramActivity)
    {
      super(paramActivity, R.string.loading);
    }

    private static CommentDetail fetchCommentDetail(String[] paramArrayOfString)
    {
      String str1 = paramArrayOfString[0];
      String str2 = paramArrayOfString[1];
      CommentDetail localCommentDetail = new CommentDetail();
      try
      {
        ApiClient.init();
        ApiClient localApiClient = ApiClient.getInstance();
        localCommentDetail = localApiClient.getCommentDetail(str1, str2);
        return localCommentDetail;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return localCommentDetail;
    }

    public abstract void onCommentDetailLoaded(CommentDetail paramCommentDetail);

    @Override
    public void doStuffWithResult(Object paramObject)
    {
      onCommentDetailLoaded((CommentDetail)paramObject);
    }

    @Override
    public Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      String[] arrayOfString = (String[])paramArrayOfObject;
      return fetchCommentDetail(arrayOfString);
    }
  }
}
