/*
 * Wraps one COS client for asynchronous file uploads and fetches upload signatures over HTTP. init
 * must run before startFileUploadTask or any task call, because it creates mCosClient and stores
 * the MediaInitParam whose bucket, path, sign and slice settings each upload reads. Call
 * setUploadTaskListener first, because each request captures the adapter that is current at that
 * moment. The private adapter turns COS callbacks into RequestTask and Reponse objects for the app
 * listener. The static getSign and getSignOnce share readSign and use no instance state.
 */
package com.talreren.media.service;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaService {

    private static final String TAG = "MediaService";

    private  static  MediaService mediaService;

    /**
     * This lock is used only to create the singleton, and a zero-length array is a cheap object to
     * lock on.
     */
    private static final byte[] syncObj = new byte[0];

    private COSConfig mConfig;

    /** 腾讯的上传client */
    public COSClient mCosClient;

    /** 初始化参数 */
    private MediaInitParam mInitParam;

    private MediaService(){}

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static MediaService instance (){
        if (mediaService == null) {
            synchronized (syncObj) {
                if (mediaService == null) {
                    mediaService = new MediaService();
                }
            }
        }
        return mediaService;
    }

    /**
     * Each call replaces the parameters and builds a new client, with region as the endpoint and
     * persistenceId passed to the client. Later task calls go to the new client.
     */
    public void init(Context context , MediaInitParam param){
        synchronized (this) {
            mInitParam = param;
            mConfig = new COSConfig();
            mConfig.setEndPoint(mInitParam.region);
            mCosClient = new COSClient(context, mInitParam.appid, mConfig, mInitParam.persistenceId);
        }
    }

    /**
     * 重置文件媒体库参数，包含sign等
     * @param param
     */
  public void resetMediaParams(MediaInitParam param){
      // A null argument keeps the current parameters. The client keeps the appid, region and
      // persistenceId it was built with, so changes to those take effect only through init.
      if(param != null){
          mInitParam = param;
      }

  }

    /**
     * Requests that have already started keep the adapter they were given.
     */
    public void setUploadTaskListener(IMediaUploadTaskListener taskListener){
        mUploadTaskListener = new UploadTaskListener(taskListener);
    }
   private UploadTaskListener mUploadTaskListener ;

    /**
     * Every upload setting is read from mInitParam at call time, so a resetMediaParams made
     * earlier changes the sign, bucket and path used.
     */
    public int startFileUploadTask(String path){
        PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(mInitParam.bucket);
        putObjectRequest.setCosPath(mInitParam.cosPath);
        putObjectRequest.setSrcPath(path);
        // isCover true maps to insert-only "0", and false maps to "1".
        putObjectRequest.setInsertOnly(mInitParam.isCover? "0": "1");
        putObjectRequest.setSign(mInitParam.sign);
        putObjectRequest.setSliceFlag(mInitParam.sliceFlag);
        putObjectRequest.setSlice_size(mInitParam.sliceSize);
        // The file's SHA-1 is computed on the calling thread before the request is handed to the
        // client.
        putObjectRequest.setSha(SHA1Utils.getFileSha1(path));
        putObjectRequest.setListener(mUploadTaskListener);
        // 异步上传
        mCosClient.putObjectAsyn(putObjectRequest);
        // The id is read after putObjectAsyn. Callbacks report it again as RequestTask.requestId.
        return putObjectRequest.getRequestId();
    }

    public boolean pauseTask(int requestId){
        return mCosClient.pauseTask(requestId);
    }

    public boolean resumeTask(int requestId){
        return mCosClient.resumeTask(requestId);
    }
    public boolean cancelTask(int requestId){
        return mCosClient.cancelTask(requestId);
    }

    /**
     * Copies only appid, bucket, cosPath and the request id.
     */
    private RequestTask COSRequest2RequestTask(COSRequest cosRequest){
        RequestTask task = new RequestTask();
        task.appid = cosRequest.getAppid();
        task.bucket = cosRequest.getBucket();
        task.cosPath = cosRequest.getCosPath();
        task.requestId = cosRequest.getRequestId();
        return task;
    }




    /**
     * The signing server. Setting: -Dtalreren.cos.sign.host=HOST[:PORT] points it elsewhere, e.g. at this machine;
     * without it the address below stays the default. It is reached over https unless -Dtalreren.api.http=true (the
     * app's setting for the plain-http server replacement) is set.
     */
    private static final String SIGN_HOST = System.getProperty("talreren.cos.sign.host", "203.0.113.10");
    /**
     * This is evaluated once when the class loads. Boolean.getBoolean is true only when the
     * property equals "true", ignoring case.
     */
    private static final String SIGN_SCHEME = Boolean.getBoolean("talreren.api.http") ? "http://" : "https://";

    /**
     * 获取多次使用签名
     *
     * @param bucket bucket 名称
     * @return 签名
     */
    public static String getSign(String bucket) {
        // result stays null when any exception is caught, so null means the sign could not be
        // fetched or parsed.
        String result = null;
        try {
            // Asks for a reusable signature for the video service. The bucket is URL-encoded so
            // that characters such as "&" cannot break the query.
            String urlString = SIGN_SCHEME + SIGN_HOST + "/cosv4/getsignv4.php?bucket=" + encodeQueryValue(bucket) + "&service=video";
            result = readSign(urlString, "sign");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取单次使用签名
     *
     * @param path      路径
     * @param bucket    bucket 名称
     * @return 签名
     */
    public static String getSignOnce(String path, String bucket) {
        urlEncoder(path);
        String result = null;
        try {
            // Adds service=cos, expired=0 and the encoded path to ask for a one-time signature. As
            // in getSign, any caught failure gives null.
            String urlString = SIGN_SCHEME + SIGN_HOST + "/cosv4/getsignv4.php?bucket=" + encodeQueryValue(bucket) + "&service=cos&expired=0" + "&path=" + encodeQueryValue(path);
            result = readSign(urlString, "onceSign");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the first line the signing server answers and returns its "sign", or null; logs under {@code what}.
     */
    private static String readSign(String urlString, String what) throws IOException, JSONException {
        String result = null;
        URL url = new URL(urlString);
        // The request is actually sent by getInputStream, which throws IOException when the host
        // is unreachable or the status is an error.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        BufferedReader reader = null;
        try {
            InputStream in = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            // Only the first line is parsed, so the reply must be one-line JSON. An empty body
            // gives null.
            String line = reader.readLine();
            if (line == null) {
                return null;
            }

            JSONObject json = new JSONObject(line);
            // Both callers read the key "sign", and what only labels the log line. A missing key
            // gives null, and a non-JSON line throws JSONException to the caller.
            if (json.has("sign")) {
                result = json.getString("sign");
            }
            // Logs whether a sign arrived, not its value.
            Log.w("SignDemo", what + " received=" + (result != null));
        } finally {
            // The nested finally still disconnects when closing the reader throws.
            try {
                if (reader != null) {
                    reader.close();
                }
            } finally {
                conn.disconnect();
            }
        }
        return result;
    }

    private static String encodeQueryValue(String value) throws IOException {
        // URLEncoder.encode declares UnsupportedEncodingException, which is an IOException. A null
        // value comes back as null.
        return value == null ? null : URLEncoder.encode(value, "utf-8");
    }

    /**
     * 按"/"分段对路径做URL编码，每段后追加"/"
     * @param in
     * @return
     */
    private static String urlEncoder(String in) {
        if (in == null) {
            return in;
        }
        // Trims the path, splits it on "/", encodes each segment and appends "/" after each one,
        // so "a b/c" becomes "a%20b/c/". split drops trailing empty segments, so "a/" stays "a/".
        String tmp = in.trim();
        StringBuilder builder = new StringBuilder();
        String[] segs = tmp.split("/");
        for (String seg : segs) {
            try {
                // Form encoding turns spaces into "+", and replacing "+" with "%20" gives
                // path-style encoding. A literal "+" was already encoded as "%2B", so it is
                // unaffected.
                String encodeSeg = URLEncoder.encode(seg, "utf-8").replace("+", "%20");
                builder.append(encodeSeg);
                builder.append("/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String out = builder.toString();
        if (in.startsWith("/")) {
            return "/" + out;
        }
        return out;
    }


    /**
     * Each callback converts the COSRequest before it notifies the app listener. That listener
     * must be non-null, or the callbacks throw NullPointerException.
     */
    private class  UploadTaskListener implements IUploadTaskListener{
        private  IMediaUploadTaskListener  mIMediaUploadListener = null;

        public UploadTaskListener(IMediaUploadTaskListener listener){
            mIMediaUploadListener = listener;
        }

        @Override
        public void onProgress(COSRequest cosRequest, long current, long total) {
            RequestTask task = COSRequest2RequestTask(cosRequest);
            mIMediaUploadListener.onPogress(task, current, total);
        }

        @Override
        public void onCancel(COSRequest cosRequest, COSResult cosResult) {
            RequestTask task = COSRequest2RequestTask(cosRequest);
            mIMediaUploadListener.onCancel(task);
            // The app listener is notified first and gets no error text. The COS code and message
            // are only logged.
            String message =  "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
            Log.i(TAG, message);
        }

        @Override
        public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
            // Every request made here is a PutObjectRequest, so the result is cast to
            // PutObjectResult.
            PutObjectResult putObjectResult = (PutObjectResult) cosResult;
            Log.i(TAG, " 上传结果： ret=" + putObjectResult.code + "; msg =" + putObjectResult.msg + "\n"
                    + " access_url= " + (putObjectResult.access_url == null ?"null": putObjectResult.access_url) + "\n"
                    + " source_url= " + (putObjectResult.source_url == null ?"null": putObjectResult.source_url) + "\n"
                    + " vid= " + (putObjectResult.vid != null ? putObjectResult.vid : "null"));
            // Null fields are passed on as null. Only the log above prints them as "null".
            Reponse  result = new Reponse();
            result.access_url = putObjectResult.access_url;
            result.source_url = putObjectResult.source_url;
            result.vid =  putObjectResult.vid;
            RequestTask task = COSRequest2RequestTask(cosRequest);
            mIMediaUploadListener.onSuccess(task, result);
        }

        @Override
        public void onFailed(COSRequest cosRequest, COSResult cosResult) {
            // The same text is logged and sent as the error. For example, code -1 with msg timeout
            // gives "上传出错： ret =-1; msg =timeout".
            String  message =  "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
            Log.i(TAG, message);
            RequestTask task = COSRequest2RequestTask(cosRequest);
            mIMediaUploadListener.onError(task, message);
        }
    }

}
