/*
 * Downloads remote configuration values and saves them in the zs_online_param preferences.
 * fetchOnlineParams starts one task at a time, guarded by the static running flag and instance.
 * doInBackground calls getOnlineParams. onPostExecute stores each entry and the update time, then
 * clears both flags so that a later call can fetch again.
 */
package com.sollalix.zhuishushenqi.b;

import android.content.Context;
import android.content.SharedPreferences;

import base.common.util.prefs.ChapterCache;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.util.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class OnlineParamTask 
extends BaseAsyncTask
{
  public static HashMap<String, String> onlineParams = new HashMap();
  public static String lastUpdateTime;
  
  private static boolean running = false;

  private static OnlineParamTask instance = null;

  protected final Object doInBackground(Object[] params) {
    return requestParams();
  }

  protected final void onPostExecute(Object result) {
    HashMap map = (HashMap)result;
    if (map != null) {
      DebugLogger.log("zhy_para", "get -----------result = " + map.size());
      // context is whatever Context was passed to fetchOnlineParams and forwarded through the
      // private constructor.
      SharedPreferences sp = context.getSharedPreferences("zs_online_param", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
        String paramKey = (String)entry.getKey();
        Object paramValue = entry.getValue();
        // This key also sets ZSReaderSDK.openUserAction at once: only the string 1 turns it on,
        // and any other value turns it off.
        if ("new_user_action_switch".equals(paramKey)) {
          if ("1".equals(paramValue))
            ZSReaderSDK.openUserAction = true;
          else {
            ZSReaderSDK.openUserAction = false;
          }

        }

        // Only String values are stored under a trimmed key; list and other values keep their key
        // as received.
        if ((paramValue instanceof String)) {
          ChapterCache.putValue(editor, paramKey.trim(), (String)paramValue);
        }
        else if ((paramValue instanceof ArrayList)) {
          // List items are joined with | after double quotes are stripped, so a list holding "a"
          // and "b" is stored as a|b.
          ArrayList resultList = (ArrayList)paramValue;
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < resultList.size(); i++) {
            sb.append(resultList.get(i).toString().replaceAll("\"", ""));
            if (i < resultList.size() - 1)
              sb.append("|");
          }
          ChapterCache.putValue(editor, paramKey, sb.toString());
        }
        else
          ChapterCache.putValue(editor, paramKey, paramValue);
      }
      lastUpdateTime = String.valueOf(System.currentTimeMillis());
      ChapterCache.putValue(editor, AppConstants.onlineParamTimeStampKey, lastUpdateTime);
      // commit writes synchronously before the flags are reset, so a new fetch cannot start until
      // the values are on disk.
      editor.commit();
      onlineParams.clear();
      instance = null;
      running = false;
    } else {
      // 请求失败时允许重新获取
      instance = null;
      running = false;
    }
  }

  public static void fetchOnlineParams(Context context)
  {
    // Calls made while a fetch is running return at once; the flag is cleared in onPostExecute or
    // when the request fails.
    if (running) {
      return;
    }
    if (instance == null) {
      instance = new OnlineParamTask(context);
      instance.start(new String[0]);
      running = true;
    }
  }
  private OnlineParamTask(Context context) {
    super(context);
  }

  protected final void onPreExecute() {
    super.onPreExecute();
  }

  private static HashMap<String, Object> requestParams()
  {
    HashMap result = null;
    try {
      result = ApiClient.getInstance().getApiService().getOnlineParams();
    } catch (Exception e) {
      e.printStackTrace();
      // Clearing running here lets a new fetch start even before onPostExecute sees the null
      // result and resets instance.
      running = false;
    }
    return result;
  }
}
