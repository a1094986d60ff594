/*
 * Lets a new user pick preferred reading categories from a server-supplied list and stores the
 * picks. onCreate shows a spinner and starts PreferenceLoadTask, which fetches the recommendation
 * in the background. On failure its result shows an error panel with retry and skip; on success it
 * flattens the response into tagBeans for a three-column grid. The static helpers take the
 * activity as an argument. saveSelectedTags turns the adapter's selection into a LikeCate on
 * userAttribute, logSelectedTags reports it as event L04, and showSavingDialog puts up a blocking
 * dialog that onDestroy dismisses.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.ActivityHelper;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.LikeCate;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.model.RecommendUserPreference;
import com.sollalix.zhuishushenqi.model.UserPreferenceTagBean;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserPreferenceActivity extends AppCompatActivity
{
  ArrayList<UserPreferenceTagBean> tagBeans = new ArrayList<UserPreferenceTagBean>();
  /**
   * Upper limit on picks, taken from the response, passed to the adapter and shown in
   * maxSelectText.
   */
  int maxSelect;
  UserPreferenceTagRecyclerAdapter tagAdapter;
  private TextView maxSelectText;
  private RecyclerView tagList;
  TextView startReadButton;
  /**
   * Comma-joined names of the selected tags; saveSelectedTags appends to it, so it starts empty.
   */
  String selectedNames = "";
  ProgressDialog saveDialog;
  private RelativeLayout errorContent;
  private TextView repeatButton;
  private TextView skipButton;
  private ProgressBar loadingBar;
  private LinearLayout contentLayout;
  NewUserAttribute userAttribute;
  private GridLayoutManager gridLayoutManager;
  boolean firstLoad = true;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_preferrence_layout);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    if (getSupportActionBar() != null)
      getSupportActionBar().hide();
    this.maxSelectText = ((TextView)findViewById(R.id.tv_max_select));
    this.tagList = ((RecyclerView)findViewById(R.id.tag_list));
    this.startReadButton = ((TextView)findViewById(R.id.tv_start_read));
    this.errorContent = ((RelativeLayout)findViewById(R.id.error_content));
    this.repeatButton = ((TextView)findViewById(R.id.repeat));
    this.skipButton = ((TextView)findViewById(R.id.skip));
    this.loadingBar = ((ProgressBar)findViewById(R.id.pb_loading));
    this.contentLayout = ((LinearLayout)findViewById(R.id.content));
    this.loadingBar.setVisibility(ProgressBar.VISIBLE);
    this.contentLayout.setVisibility(View.GONE);
    this.errorContent.setVisibility(LinearLayout.GONE);
    new PreferenceLoadTask().start(new String[0]);
    this.userAttribute = ZSReaderSDK.get().getNewUserAttribute();
    // Falls back from the SDK's in-memory attribute to the copy saved under "new_user_attribute"
    // (the key saveSelectedTags writes), then to a fresh object, so userAttribute is not null
    // after these steps.
    if (this.userAttribute == null)
      this.userAttribute = ((NewUserAttribute)ZSReaderSDK.get().readObject("new_user_attribute"));
    if (this.userAttribute == null)
      this.userAttribute = new NewUserAttribute();
    this.startReadButton.setOnClickListener(new StartReadClickListener(this));
    HashMap<String,String> params = new HashMap<String,String>();
    UserManager.trackEvent("L03", UserManager.getUserId(), null, params);
    ActivityHelper.getInstance();
    ActivityHelper.addActivity(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if (this.saveDialog != null)
      this.saveDialog.dismiss();
  }

  final void reload()
  {
    // Only the spinner and error panel change; contentLayout stays hidden from the failed load
    // until onPostExecute shows it.
    this.loadingBar.setVisibility(ProgressBar.VISIBLE);
    this.errorContent.setVisibility(RelativeLayout.GONE);
    new PreferenceLoadTask().start(new String[0]);
  }

  static void logSelectedTags(UserPreferenceActivity activity, ArrayList list)
  {
    try
    {
      int size = list.size();
      StringBuffer buffer = new StringBuffer();
      HashMap<String,String> params = new HashMap<String,String>();
      int i = 0;
      // Joins major categories with "|": for [X, Y, Z] the loop yields "X|Y|Z", with no trailing
      // bar because the last index skips it, and a single tag is written directly. An empty list
      // makes list.get(0) throw, which the catch prints, so no L04 event is sent.
      if (size > 1)
      {
        for (; i < size; i++)
        {
          buffer.append(i < size - 1 ? ((UserPreferenceTagBean) list.get(i)).getMajorCate() + "|"
              : ((UserPreferenceTagBean) list.get(i)).getMajorCate());
        }
      }
      else
      {
        buffer.append(((UserPreferenceTagBean) list.get(0)).getMajorCate());
      }
      params.put("param1", buffer.toString());
      UserManager.trackEvent("L04", UserManager.getUserId(), null, params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Sorts the selected tags into the liked categories per gender and stores them.
  static void saveSelectedTags(UserPreferenceActivity activity)
  {
    // Requires tagAdapter, which onPostExecute only creates after a successful load that produced
    // tags; an empty or null selection leaves userAttribute untouched.
    ArrayList<UserPreferenceTagBean> selectedTags = activity.tagAdapter.getSelectedTags();
    if ((selectedTags != null) && (selectedTags.size() > 0))
    {
      ArrayList<String> maleCates = new ArrayList<String>();
      ArrayList<String> femaleCates = new ArrayList<String>();
      ArrayList<String> pictureCates = new ArrayList<String>();
      ArrayList<String> pressCates = new ArrayList<String>();
      for (int i = 0; i < selectedTags.size(); i++)
      {
        // Each tag's major category goes to the array for its gender; genders other than the four
        // listed are dropped, and a null gender makes the string switch throw
        // NullPointerException.
        switch (selectedTags.get(i).getGender())
        {
          case "male":
            maleCates.add(selectedTags.get(i).getMajorCate());
            break;
          case "female":
            femaleCates.add(selectedTags.get(i).getMajorCate());
            break;
          case "picture":
            pictureCates.add(selectedTags.get(i).getMajorCate());
            break;
          case "press":
            pressCates.add(selectedTags.get(i).getMajorCate());
            break;
          default:
            break;
        }
        // Names are joined with commas: for tags A then B, starting from an empty selectedNames,
        // the value becomes "A," and then "A,B"; a later call appends to what is already there.
        StringBuilder builder = new StringBuilder();
        builder.append(activity.selectedNames);
        if (i < selectedTags.size() - 1)
        {
          builder.append(selectedTags.get(i).getName());
          builder.append(",");
        }
        else
        {
          builder.append(selectedTags.get(i).getName());
        }
        activity.selectedNames = builder.toString();
      }
      LikeCate likeCate = new LikeCate();
      likeCate.setMale(maleCates.toArray(new String[maleCates.size()]));
      likeCate.setFemale(femaleCates.toArray(new String[femaleCates.size()]));
      likeCate.setPicture(pictureCates.toArray(new String[pictureCates.size()]));
      likeCate.setPress(pressCates.toArray(new String[pressCates.size()]));
      // The attribute is both set on the SDK and saved under "new_user_attribute", so a later
      // instance's onCreate can restore it.
      activity.userAttribute.setLikeCate(likeCate);
      ZSReaderSDK.get().setmNewUserAttribute(activity.userAttribute);
      ZSReaderSDK.get().saveObject(activity.userAttribute, "new_user_attribute");
    }
  }

  // Header items take the whole row of the three-column grid.
  static int getSpanSize(UserPreferenceActivity activity, int position, ArrayList list)
  {
    // 3 matches the span count of the GridLayoutManager built in onPostExecute; type 0 is the
    // gender header added there and type 1 a selectable category.
    return ((UserPreferenceTagBean) list.get(position)).getType() == 0 ? 3 : 1;
  }

  static void showSavingDialog(UserPreferenceActivity activity)
  {
    // The dialog is kept in saveDialog so onDestroy can dismiss it, and the back key cannot cancel
    // it.
    activity.saveDialog = new ProgressDialog(activity);
    activity.saveDialog.setMessage("\u6b63\u5728\u524d\u5f80\u4e66\u57ce...");
    activity.saveDialog.setCancelable(false);
    activity.saveDialog.show();
  }

  final class PreferenceLoadTask extends BaseAsyncTask
  {
    private UserPreferenceActivity activity;

    private PreferenceLoadTask()
    {
      super();
      // Holds the enclosing activity so onPostExecute can update its views.
      this.activity = UserPreferenceActivity.this;
    }

    protected final Object doInBackground(Object[] params)
    {
      RecommendUserPreference preference = null;
      try
      {
        // IOException yields null, which onPostExecute treats like a not-ok response; other
        // exceptions are not caught here.
        ApiClient.init();
        preference = ApiClient.getApi().getRecommendUserPreference();
        return preference;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return preference;
    }

    protected final void onPostExecute(Object result)
    {
      RecommendUserPreference preference = (RecommendUserPreference)result;
      super.onPostExecute(preference);
      // Failure hides the spinner and content, shows the error panel and attaches
      // RetryClickListener and SkipClickListener to its buttons; tagBeans keep their previous
      // contents.
      if ((preference == null) || (!preference.isOk()))
      {
        this.activity.loadingBar.setVisibility(ProgressBar.GONE);
        this.activity.contentLayout.setVisibility(LinearLayout.GONE);
        this.activity.errorContent.setVisibility(RelativeLayout.VISIBLE);
        this.activity.repeatButton.setOnClickListener(new RetryClickListener(this.activity));
        this.activity.skipButton.setOnClickListener(new SkipClickListener(this.activity));
        return;
      }
      this.activity.loadingBar.setVisibility(ProgressBar.GONE);
      this.activity.contentLayout.setVisibility(LinearLayout.VISIBLE);
      this.activity.errorContent.setVisibility(RelativeLayout.GONE);
      this.activity.maxSelect = preference.getMaxSelect();
      ArrayList dataBeans = preference.getData();
      // Clearing first keeps a reload from duplicating tags. For example, male[A, B] and female[C]
      // become [male header, A, B, female header, C], laid out as rows header / A B / header / C;
      // a gender with no cats adds no header.
      this.activity.tagBeans.clear();
      if ((dataBeans != null) && (dataBeans.size() > 0))
      {
        Iterator dataIterator = dataBeans.iterator();
        while (dataIterator.hasNext())
        {
          RecommendUserPreference.DataBean dataBean = (RecommendUserPreference.DataBean)dataIterator.next();
          ArrayList cats = dataBean.getCats();
          if ((cats != null) && (cats.size() > 0))
          {
            this.activity.tagBeans.add(new UserPreferenceTagBean(0, dataBean.getGender()));
            Iterator catIterator = cats.iterator();
            while (catIterator.hasNext())
            {
              RecommendUserPreference.DataBean.CatsBean cat = (RecommendUserPreference.DataBean.CatsBean)catIterator.next();
              this.activity.tagBeans.add(new UserPreferenceTagBean(1, dataBean.getGender(), cat.getName(), cat.getMajorCate()));
            }
          }
        }
      }
      this.activity.maxSelectText.setText("(最多" + this.activity.maxSelect + "个)");
      this.activity.gridLayoutManager = new GridLayoutManager(this.activity, 3);
      this.activity.gridLayoutManager.setSpanSizeLookup(new SpanSizeProvider(this.activity));
      this.activity.tagList.setLayoutManager(this.activity.gridLayoutManager);
      // With no tags the adapter is not created, so tagAdapter stays as it was and no selection
      // listener is attached.
      if ((this.activity.tagBeans != null) && (this.activity.tagBeans.size() > 0))
      {
        this.activity.tagAdapter = new UserPreferenceTagRecyclerAdapter(this.activity.tagBeans, this.activity.maxSelect);
        this.activity.tagList.setAdapter(this.activity.tagAdapter);
        if (this.activity.tagAdapter != null)
          this.activity.tagAdapter.setOnTagSelectListener(new TagSelectListener(this.activity));
      }
    }
  }
}
