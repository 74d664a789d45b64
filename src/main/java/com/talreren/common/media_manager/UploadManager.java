/*
 * Uploads the files of one UploadTask to object storage and reports the outcome through one
 * UploadListener. start raises the task's request count, collects local file names and a
 * comma-separated list of suffixes, and asks MediaService for a sign. A failed sign request, or a
 * sign with no names, ends the task as a step 1 error. On success, upload runs on an io thread: it
 * gives each resource a storage name, compresses images, and starts one upload per named file on
 * the shared MediaFileManagerImpl. Per-request callbacks in mMediaUploadTaskListener update the
 * matching Resource and, once isAllRequested holds, report success or a step 2 error.
 */
package com.talreren.common.media_manager;

import com.talreren.base.util.FileUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.entity.Resource;
import com.talreren.common.media_manager.entity.UploadTask;
import com.talreren.common.media_manager.listener.UploadListener;
import com.talreren.common.media_manager.service.MediaService;
import com.talreren.common.utils.LGImgCompressor;
import com.talreren.log.LogUtils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.MediaFileManagerImpl;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.media.service.MediaInitParam;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 用来管理文件上传
 */
public class UploadManager {

    private final static String TAG = "UploadManager";
    /**
     * Receives every task event; MediaManager2 replaces it for each task.
     */
    private UploadListener mUploadListener;
    /**
     * Shared manager taken from MediaFileManagerImpl.getInstance and re-initialized on each upload
     * with the sign and the storage path.
     */
    private MediaFileManagerImpl mCosFileManager;
    /**
     * Task being served; setTask replaces it, and the callbacks below read whichever task is
     * current when they fire.
     */
    private UploadTask mUploadTask;
    /**
     * Local file names in path order, rebuilt on each start; files whose server name is a log name
     * use these as their storage names.
     */
    private ArrayList<String> fileName;
    /**
     * Each callback finds its Resource by comparing the Resource's request ID with
     * requestTask.requestId, scanning every path in the task.
     */
    private IMediaUploadTaskListener mMediaUploadTaskListener = new IMediaUploadTaskListener() {
        @Override
        public void onPogress(RequestTask requestTask, long lCompleteSize, long lTotalSize) {
            for (String filePath : mUploadTask.getFilePaths()) {
                Resource resource = mUploadTask.getResource(filePath);
                if (resource.getRequestID() == requestTask.requestId) {
                    // Fraction 0..1, e.g. 512 of 2048 bytes gives 0.25. A total of 0 gives 0.
                    float currProgress = lTotalSize > 0
                            ? (float) ((double) lCompleteSize / (double) lTotalSize) : 0f;
                    resource.setPercent(currProgress);
                    // State 1 marks an upload in progress; success sets 2, error sets -1 and
                    // cancel sets 0.
                    resource.setState(1);
                }
            }
            if (mUploadListener != null) {
                mUploadListener.onProgress(mUploadTask);
            }
        }

        @Override
        public void onCancel(RequestTask requestTask) {
            for (String filePath : mUploadTask.getFilePaths()) {
                Resource resource = mUploadTask.getResource(filePath);
                if (resource.getRequestID() == requestTask.requestId) {
                    resource.setPercent(0.0f);
                    // Unlike onSuccess and onError, a cancel resets the resource but sends nothing
                    // to mUploadListener.
                    resource.setRequestCount(mUploadTask.getRequestCount());
                    resource.setState(0);
                }
            }
        }

        @Override
        public void onSuccess(RequestTask requestTask, Reponse reponse) {
            for (String filePath : mUploadTask.getFilePaths()) {
                Resource resource = mUploadTask.getResource(filePath);
                if (resource.getRequestID() == requestTask.requestId) {
                    resource.setPercent(1.0f);
                    resource.setCosID(reponse.vid);
                    resource.setAccessUrl(reponse.access_url);
                    resource.setRequestCount(mUploadTask.getRequestCount());
                    resource.setState(2);
                }
            }
            // Nothing is reported until mUploadTask.isAllRequested() holds; then isAllSuccess
            // chooses between onSuccess and a step 2 "failed partly" error.
            if (mUploadListener != null && mUploadTask.isAllRequested()) {
                if (mUploadTask.isAllSuccess()) {
                    mUploadListener.onSuccess(mUploadTask);
                } else {
                    mUploadListener.onError(mUploadTask, 2, "failed partly");
                }
            }
        }

        @Override
        public void onError(RequestTask requestTask, String errMsg) {
            for (String filePath : mUploadTask.getFilePaths()) {
                Resource resource = mUploadTask.getResource(filePath);
                if (resource.getRequestID() == requestTask.requestId) {
                    resource.setPercent(0.0f);
                    resource.setRequestCount(mUploadTask.getRequestCount());
                    resource.setState(-1);
                }
            }
            // Errors are also held back until isAllRequested holds, and the message passed is the
            // one from the request that triggered the check.
            if (mUploadListener != null && mUploadTask.isAllRequested()) {
                mUploadListener.onError(mUploadTask, 2, errMsg);
            }
        }
    };

    /**
     * Binds to the MediaFileManagerImpl singleton, so all UploadManager instances share one file
     * manager.
     */
    public UploadManager() {
        mCosFileManager = MediaFileManagerImpl.getInstance();
    }

    /**
     * Returns this so the setters can be chained; the listener is only stored here, not called.
     */
    public UploadManager setUploadListener(UploadListener listener) {
        mUploadListener = listener;
        return this;
    }

    public UploadManager setTask(UploadTask task) {
        mUploadTask = task;
        return this;
    }

    /**
     * Expects setTask to have been given a task with resources; otherwise it returns silently with
     * no callback. isGetSingleCosSign only decides which sign field upload uses, since both
     * branches make the same getCosSign service call.
     */
    public void start(final boolean isGetSingleCosSign) {
        if (mUploadTask == null || mUploadTask.getResourceCount() == 0) {
            return;
        }
        // The count is raised first, so every Resource stamped during this attempt carries the new
        // value.
        mUploadTask.addRequestCount();
        List<String> filePathList = mUploadTask.getFilePaths();
        final String suffix = getSuffix(filePathList);
        fileName = new ArrayList<>();
        if (filePathList != null && !filePathList.isEmpty()) {
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(filePathList.get(i));
                fileName.add(file.getName());
            }
        }
        if (isGetSingleCosSign) {
            getSingleCosSign(new CosSignListener() {
                @Override
                public void getCosSignSuccess(CosSign cosSign) {
                    // A null sign or an empty name list ends the task as a step 1 "no name" error,
                    // and nothing is uploaded.
                    if (cosSign == null || cosSign.nameList == null || cosSign.nameList.isEmpty()) {
                        if (mUploadListener != null) {
                            mUploadListener.onError(mUploadTask, 1, "no name");
                        }
                    } else {
                        upload(cosSign, true);
                    }
                }

                @Override
                public void getCosSignError(String errMsg) {
                    if (mUploadListener != null) {
                        mUploadListener.onError(mUploadTask, 1, errMsg);
                    }
                }
            }, mUploadTask.getType(), suffix);
        } else {
            getCosSign(new CosSignListener() {
                @Override
                public void getCosSignSuccess(CosSign cosSign) {
                    if (cosSign == null || cosSign.nameList == null || cosSign.nameList.isEmpty()) {
                        if (mUploadListener != null) {
                            mUploadListener.onError(mUploadTask, 1, "no name");
                        }
                    } else {
                        upload(cosSign, false);
                    }
                }

                @Override
                public void getCosSignError(String errMsg) {
                    if (mUploadListener != null) {
                        mUploadListener.onError(mUploadTask, 1, errMsg);
                    }
                }
            }, mUploadTask.getType(), suffix);
        }
    }

    /**
     * The body runs on an io thread (subscribeOn), and completion or error is delivered on the
     * main thread (observeOn). It pairs server names with files by index, marks unnamed files as
     * failed, then starts one storage upload per named file.
     */
    private void upload(final CosSign cosSign, final boolean isGetSingleCosSign) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                MediaInitParam param = new MediaInitParam();
                param.appid = cosSign.appID;
                param.bucket = cosSign.bucket;
                param.region = cosSign.region;
                if (isGetSingleCosSign) {
                    // singleSign is used when the caller asked for it and sign otherwise; the rest
                    // of param is copied from the response unchanged.
                    param.sign = cosSign.singleSign;
                } else {
                    param.sign = cosSign.sign;
                }
                param.isCover = true;
                // Names and files are paired by index up to the shorter list, so 3 files and 2
                // names name the first two files and leave the third without a name.
                int count = Math.min(mUploadTask.getResourceCount(), cosSign.nameList.size());
                for (int i = 0; i < count; i++) {
                    String cosName;
                    String fileName1;
                    // 日志文件优先使用本地文件名
                    if (isLogFile(cosSign.nameList.get(i))) {
                        if (fileName.get(i) != null) {
                            cosName = fileName.get(i);
                        } else {
                            cosName = cosSign.nameList.get(i);
                        }
                    } else {
                        cosName = cosSign.nameList.get(i);
                    }
                    fileName1 = mUploadTask.getFilePaths().get(i);
                    mUploadTask.getResource(fileName1).setCosName(cosName);
                }
                // Files left without a name fail before any upload starts, so the task result is
                // still reported once the named files finish.
                for (String path : mUploadTask.getFilePaths()) {
                    Resource resource = mUploadTask.getResource(path);
                    if (resource.getCosName() == null) {
                        resource.setRequestCount(mUploadTask.getRequestCount());
                        resource.setState(-1);
                    }
                }
                // init runs once per sign, before the loop; each file then gets its own cosPath
                // through resetMediaParams.
                mCosFileManager.init(BaseApplication.getContext(), param);
                for (String path : mUploadTask.getFilePaths()) {
                    Resource resource = mUploadTask.getResource(path);
                    if (resource.getCosName() == null) {
                        continue;
                    }
                    // The storage path is the sign's directory joined with the resource's name, so
                    // directory "d" and name "n.jpg" give "d/n.jpg" where the separator is /.
                    param.cosPath = new File(cosSign.directory, resource.getCosName()).getPath();
                    mCosFileManager.resetMediaParams(param);
                    // The same listener object is registered before each start, so every request's
                    // callbacks land in mMediaUploadTaskListener.
                    mCosFileManager.setListener(mMediaUploadTaskListener);
                    if (isImage(path)) {
                        // Images are uploaded from the path the compressor returns, while the
                        // Resource stays keyed by the original path.
                        path = LGImgCompressor.getInstance().compressImage(path, 750, 750, 600, true);
                    }
                    // The returned ID is what the callbacks match against to find this resource.
                    resource.setRequestID(mCosFileManager.startFileUploadTask(path));
                    resource.setPercent(0f);
                }
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "[onComplete]");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception in the loop above is logged and reported to mUploadListener
                        // as a step 2 error.
                        LogUtils.i(TAG, "[onError] e" + e.getLocalizedMessage());
                        if (mUploadListener != null) {
                            mUploadListener.onError(mUploadTask, 2, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtils.i(TAG, "[onNext]");
                    }
                });

    }

    /**
     * A case-insensitive extension test on the full path: only .png, .jpg and .jpeg count, so
     * "A.JPG" is an image and "b.webp" is not.
     */
    private boolean isImage(String s) {
        if (s.toLowerCase().endsWith(".png")
                || s.toLowerCase().endsWith(".jpg")
                || s.toLowerCase().endsWith(".jpeg")) {
            return true;
        }
        return false;

    }

    /**
     * The same case-insensitive test, for .txt and .log endings.
     */
    private boolean isLogFile(String s) {
        if (s.toLowerCase().endsWith(".txt") || s.toLowerCase().endsWith(".log")) {
            return true;
        }
        return false;
    }

    /**
     * Requests a sign for the task type and suffix list. A business success with null data calls
     * neither listener method, so start's callbacks do not run in that case.
     */
    private void getCosSign(final CosSignListener listener, int type, String suffix) {
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).getCosSign(type, suffix)).callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
            @Override
            public void onBusinessSuccess(ZAResponse<CosSign> response) {
                if (response.data != null) {
                    listener.getCosSignSuccess(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                String errMsg = "network error";
                // A null Throwable gets the fixed "network error" text.
                listener.getCosSignError(e == null ? errMsg : e.getMessage());
            }

            @Override
            public void onBusinessError(String code, String errMsg) {
                listener.getCosSignError(errMsg);
            }
        });
    }

    /**
     * Makes the same request with the same handling as getCosSign; the two differ only in which
     * sign field upload later picks.
     */
    private void getSingleCosSign(final CosSignListener listener, int type, String suffix) {
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).getCosSign(type, suffix)).callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
            @Override
            public void onBusinessSuccess(ZAResponse<CosSign> response) {
                if (response.data != null) {
                    listener.getCosSignSuccess(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                String errMsg = "network error";
                listener.getCosSignError(e == null ? errMsg : e.getMessage());
            }

            @Override
            public void onBusinessError(String code, String errMsg) {
                listener.getCosSignError(errMsg);
            }

        });
    }

    /**
     * Joins FileUtils.getSuffix of each path with commas and no trailing comma, in path order; a
     * null or empty list gives "".
     */
    private String getSuffix(List<String> list) {
        StringBuilder suffixs = new StringBuilder();
        int length = list == null ? 0 : list.size();
        for (int i = 0; i < length; i++) {
            String fileName = list.get(i);
            String suffix = FileUtils.getSuffix(fileName);
            if (i == length - 1) {
                suffixs.append(suffix);
            } else {
                suffixs.append(suffix).append(",");
            }
        }
        return suffixs.toString();
    }

    /**
     * 指定后缀时，所有文件都使用该后缀请求签名
     */
    public void start(final String suffix) {
        // Has the same precondition as start(boolean). A non-null suffix is repeated once per
        // file, so "jpg" with 3 files requests "jpg,jpg,jpg"; a null suffix uses each file's own
        // suffix. This path always uses the plain sign.
        if (mUploadTask == null || mUploadTask.getResourceCount() == 0) {
            return;
        }
        mUploadTask.addRequestCount();
        List<String> filePathList = mUploadTask.getFilePaths();
        final String suffixs;
        if (suffix == null) {
            suffixs = getSuffix(filePathList);
        } else {
            suffixs = getSuffix(suffix, filePathList.size());
        }
        fileName = new ArrayList<>();
        if (filePathList != null && !filePathList.isEmpty()) {
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(filePathList.get(i));
                fileName.add(file.getName());
            }
        }
        getCosSign(new CosSignListener() {
            @Override
            public void getCosSignSuccess(CosSign cosSign) {
                if (cosSign == null || cosSign.nameList == null || cosSign.nameList.isEmpty()) {
                    if (mUploadListener != null) {
                        mUploadListener.onError(mUploadTask, 1, "no name");
                    }
                } else {
                    upload(cosSign, false);
                }
            }

            @Override
            public void getCosSignError(String errMsg) {
                if (mUploadListener != null) {
                    mUploadListener.onError(mUploadTask, 1, errMsg);
                }
            }
        }, mUploadTask.getType(), suffixs);

    }

    /**
     * Repeats suffix count times with commas between, so count 0 gives "" and count 1 gives the
     * suffix alone.
     */
    private String getSuffix(String suffix, int count) {
        StringBuilder suffixs = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                suffixs.append(suffix);
            } else {
                suffixs.append(suffix).append(",");
            }
        }
        return suffixs.toString();
    }

    /**
     * Callback for the sign request: success receives the parsed CosSign, and error receives a
     * message.
     */
    interface CosSignListener {
        public void getCosSignSuccess(CosSign cosSign);

        public void getCosSignError(String errMsg);
    }

}
