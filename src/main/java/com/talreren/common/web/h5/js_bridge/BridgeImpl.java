/*
 * Holds the native handlers that web pages reach by name through ZAJsBridge, which invokes each
 * public static method taking a WebView, a JSONObject of page arguments, a Callback and a host
 * object. Handlers read inputs with opt getters, so absent keys become empty strings, zero or
 * false instead of throwing. Replies go back through Callback.apply as a JSON envelope of code,
 * msg and data built by the getJSONObject overloads, with code 0 and "ok" on success. The host is
 * the activity, dialog or popup that owns the web view, and each handler declares the host type it
 * needs.
 */
package com.talreren.common.web.h5.js_bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.WebView;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.BitmapUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.common.iprovider.account.IAccountProvider;
import com.talreren.common.utils.Base64Utils;
import com.talreren.common.utils.JSONUtils;
import com.talreren.common.utils.PermissionUtil;
import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.common.web.h5.http.HttpApiService;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.network.ZANetwork;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5通过URL schemes传参给java，原生需解析参数并执行对应方法
 */
public class BridgeImpl implements IBridge {

  /**
   * Builds the code, msg and data envelope passed to Callback.apply; putOpt leaves data out when
   * it is null, so a null payload gives only code and msg. Returns null if a put throws
   * JSONException.
   */
  public static JSONObject getJSONObject(int code, String msg, JSONObject data) {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code);
      json.put("msg", msg);
      json.putOpt("data", data);
      return json;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same envelope with a string payload, used for base64 images and serialised response bodies; an
   * empty string is still written, unlike null.
   */
  public static JSONObject getJSONObject(int code, String msg, String data) {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code);
      json.put("msg", msg);
      json.putOpt("data", data);
      return json;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * String code variant, so an error code from the server is passed through as text instead of
   * being parsed to an int.
   */
  public static JSONObject getJSONObject(String code, String msg, String data) {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code);
      json.put("msg", msg);
      json.putOpt("data", data);
      return json;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  // 登出
  public static void login(WebView view, JSONObject jsonObject, Callback callback, BaseActivity activity) {
    // Looks up the account provider through ARouter by path; if none is registered, logout is
    // skipped, but the activity is still finished and the callback still gets success.
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/business/provider/AccountProvider").navigation();
    if (accountProvider != null) {
      accountProvider.logout(activity);
    }
    activity.finish();
    if (callback != null) {
      try {
        callback.apply(BridgeImpl.getJSONObject(0, "ok", new JSONObject()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void setTitle(WebView view, JSONObject jsonObject, Callback callback, BaseActivity activity) {
    if (jsonObject != null) {
      // optString yields an empty string for a missing key, which isEmpty rejects, so the current
      // title stays in place.
      String title = jsonObject.optString("title");
      if (title != null && !TextUtils.isEmpty(title)) {
        // The title is stored in the activity's title field as well as set on the window; hosts
        // that are not BaseHtmlActivity are ignored.
        if (activity != null && activity instanceof BaseHtmlActivity) {
          ((BaseHtmlActivity) activity).title = title;
          ((BaseHtmlActivity) activity).setTitle(title);
        }
      }
    }
  }

  /**
   * Decodes a percent-encoded string as UTF-8, for example "a%20b%2Fc" becomes "a b/c". Null or
   * empty input, or any decoding failure such as a malformed escape, yields an empty string.
   */
  public static String toURLDecoded(String paramString) {
    if (paramString == null || paramString.equals("")) {
      return "";
    }
    try {
      String str = new String(paramString.getBytes(), "UTF-8");
      str = URLDecoder.decode(str, "UTF-8");
      return str;
    } catch (Exception localException) {
    }

    return "";
  }

  public static void openUrl(WebView view, JSONObject jsonObject, Callback callback, Object host) {
    if (jsonObject != null) {
      // Keys are case sensitive, so the page must send "URL" and "target". Only target "_blank"
      // opens a new BaseHtmlActivity; any other target or an empty decoded URL does nothing, and
      // the callback is never called.
      String url = jsonObject.optString("URL");
      String target = jsonObject.optString("target");
      url = toURLDecoded(url);

      if (!TextUtils.isEmpty(url)) {
        if (!TextUtils.isEmpty(target)) {
          if (target.equals("_blank")) {
            // A Dialog host is not an Activity, so its Context starts the page; other host types
            // are ignored.
            if (host instanceof Activity) {
              BaseHtmlActivity.start((Activity) host, url);
            } else if (host instanceof Dialog) {
              BaseHtmlActivity.start(((Dialog) host).getContext(), url);
            }
          }
        }
      }
    }
  }

  public static void closeWebview(WebView view, JSONObject jsonObject, Callback callback, BaseActivity activity) {
    // Any JSON object, even an empty one, finishes the host activity, which must be non-null.
    if (jsonObject != null) {
      activity.finish();
    }
  }

  /**
   * 保存图片
   */
  public static void saveImage(WebView view, JSONObject jsonObject, Callback callback, BaseActivity activity) {
    // Without storage permission, the request is started and the call returns. Nothing retries the
    // save, so the page has to call again once permission is granted.
    if (!PermissionUtil.hasStoragePermission(activity)) {
      PermissionUtil.requestStoragePermission(activity, R.string.permission_des_base_storage,
          null, "请打开SD卡读写权限，以便存取图片、视频或数据");
      return;
    }

    if (jsonObject == null) {
      return;
    }

    String imageUrl = jsonObject.optString("url");
    // The file name is fixed from the call time in milliseconds before the asynchronous load, for
    // example 1234567890123.jpg.
    final String name = System.currentTimeMillis() + ".jpg";

    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }

    // The load uses the application context, not the activity, and no result is sent to the page,
    // whether the save succeeds or fails.
    ZAImageLoader.get().with(BaseApplication.getContext()).load(imageUrl)
        .into(new SimpleBitmapTarget() {
          @Override public void onResourceReady(Bitmap bitmap) {
            if (bitmap == null) {
              return;
            }
            // Saves the bitmap under the album directory with the name chosen above, and the
            // returned path feeds the media scan.
            String imagePath = BitmapUtils.saveBitmap(
                new File(FilePathUtils.getTalrerenAlbumDir(), name),
                bitmap);
            //发送通知更新相册
            Uri uri = Uri.fromFile(new File(imagePath));
            // Broadcasting a media scan for the new file lets the device gallery list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            BaseApplication.getContext().sendBroadcast(intent);
          }
        });
  }

  /**
   * 关闭webview的弹框
   **/
  public static void closeWebviewDialog(WebView view, JSONObject jsonObject, Callback callback, Object host) {
    // Dismisses a Dialog or PopupWindow host; activities and other hosts are left alone, and
    // nothing is reported back.
    if (jsonObject != null && host != null) {
      if (host instanceof Dialog) {
        ((Dialog) host).dismiss();
      } else if (host instanceof PopupWindow) {
        ((PopupWindow) host).dismiss();
      }
    }
  }

  public static void showToast(WebView view, JSONObject jsonObject, Callback callback, Object host) {
    if (view == null || jsonObject == null) {
      return;
    }
    // Uses the web view's own context rather than the host, so the toast works for any host type.
    Context context = view.getContext();
    String content = jsonObject.optString("content");
    if (context != null && !TextUtils.isEmpty(content)) {
      ToastUtils.toast(context, content);
    }
  }

  public static void webViewReadyClose(WebView view, JSONObject jsonObject, Callback callback,
      BaseActivity activity) {
    if (view == null || jsonObject == null) {
      return;
    }
    if (activity instanceof BaseHtmlActivity) {
      // Only a true "close" flag calls saveWebViewCloseState; false or a missing key does nothing.
      if (jsonObject.optBoolean("close")) {
        ((BaseHtmlActivity) activity).saveWebViewCloseState();
      }
    }
  }

  /**
   * 邮箱安全问题验证
   */
  public static void safeQuestionValid(WebView view, JSONObject jsonObject, Callback callback,
      IMailSafeQuestionValid iMailSafeQuestionValid) {
    // Missing flags read as false, so an empty object reports isCorrect false and checkedNotRemind
    // false. The callback still gets success when the listener is null.
    if (jsonObject != null && iMailSafeQuestionValid != null) {
      boolean isCorrect = jsonObject.optBoolean("isCorrect");
      boolean checkedNotRemind = jsonObject.optBoolean("checkedNotRemind");
      iMailSafeQuestionValid.safeQuestionValid(isCorrect, checkedNotRemind);
    }
    if (callback != null) {
      try {
        callback.apply(BridgeImpl.getJSONObject(0, "ok", new JSONObject()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Host-side receiver for the two flags read in safeQuestionValid.
   */
  public interface IMailSafeQuestionValid {
    void safeQuestionValid(boolean isCorrect, boolean checkedNotRemind);
  }

  /**
   * 获取原生传输的图片
   */
  public static void getData(WebView view, JSONObject jsonObject, Callback callback, BaseHtmlActivity activity){
    if(jsonObject != null){
      // Only type 2 is handled; for any other type, including a missing key read as 0, the
      // callback is never called. Both callback and activity must be non-null.
      int type = jsonObject.optInt("type");
      if(type == 2){
        // The image path comes from the "file_path" extra of the intent that opened this page.
        String filePath= activity.getIntent().getStringExtra("file_path");
        if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
          // Newlines are stripped from the encoded text so the data URL stays a single token the
          // page can use as an image source.
          callback.apply(BridgeImpl.getJSONObject(0,"ok","data:image/jpg;base64,"+Base64Utils.GetImageStrFromPath(filePath).replaceAll("\n","")));
        }else{
          // A missing file still answers success, with empty data rather than an error code.
          callback.apply(BridgeImpl.getJSONObject(0,"ok",""));
        }
      }
    }
  }

  /**
   * 打开超级推荐的弹层
   */
  public static void openRecPurchase(WebView view, JSONObject jsonObject, Callback callback, BaseHtmlActivity activity) {
    if (view == null || jsonObject == null || activity == null) {
      return;
    }
    boolean hasUsed = jsonObject.optBoolean("hasUsed");
    // Absent keys read as false, 0 and 0L. The callback is handed to the provider, so any reply to
    // the page comes from there, not from here.
    int leftCounts = jsonObject.optInt("leftCounts");
    long leftTime = jsonObject.optLong("leftTime");
    ICommonProvider commonService = (ICommonProvider) ARouter.getInstance()
        .build("/app/provider/CommonProvider")
        .navigation();
    // If the provider path is not registered, nothing is shown and the page gets no reply.
    if (commonService != null) {
      commonService.showSuperRecommendDialog(hasUsed, leftCounts, leftTime, activity, callback);
    }
  }

  /**
   * 跨域请求
   *
   * @param view 当前视图
   * @param json js数据
   * @param callback js回调
   * @param activity activity抽象
   */
  public static void clientAjaxGET(WebView view, JSONObject json, final Callback callback,
      BaseActivity activity) {
    if (view == null || json == null) {
      return;
    }
    String url = json.optString("url");
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // The start log here and the end log below bracket only the setup of the request, not the
    // arrival of its response.
    DataSystem.code("framework").toFile("clientAjaxGET() start. url:" + url);
    // The GET runs through the native network stack on a service obtained for the target url, tied
    // to the activity's lifecycle provider, so activity must be non-null; the three overrides
    // below send the reply to the page.
    ZANetwork.with(activity.getLifecycleProvider())
        .api(ZANetwork.getOtherDomainService(HttpApiService.class, url).httpGetRequest(url))
        .callback(new ZANetworkCallback<ZAResponse<Object>>() {
          @Override
          public void onBusinessSuccess(ZAResponse<Object> o) {
            if (callback != null) {
              try {
                // A null body becomes empty data; otherwise the body is serialised to a JSON
                // string, so the page receives text it must parse again.
                callback.apply(BridgeImpl.getJSONObject(0, "ok",
                    o.data == null ? "" : JSONUtils.toJson(o.data)));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onBusinessError(String errorCode, String errorMsg) {
            if (callback != null) {
              try {
                // The server's error code and message become code and msg, with the code kept as a
                // string.
                callback.apply(BridgeImpl.getJSONObject(errorCode, errorMsg, ""));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onError(Throwable throwable) {
            if (callback != null) {
              try {
                // Transport failures report code -1, with the full stack trace as msg.
                callback.apply(BridgeImpl.getJSONObject(-1, Log.getStackTraceString(throwable), ""));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });
    DataSystem.code("framework").toFile("clientAjaxGET() end. url:" + url);
  }
}
