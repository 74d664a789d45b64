/*
 * Uploads images in batches. It asks the server for a cloud signature and a list of object names,
 * pushes each file to cloud storage under those names, and can then register the stored names with
 * the server as an avatar or as album photos. One shared instance holds the state for the current
 * batch: the name list, the success and failure counters, and the names that reached the cloud.
 * upload() resets that state before a batch starts, and the cloud callbacks read it to tell when
 * every file has finished. Results go to the registered IMediaUploadListener; server-step outcomes
 * are also broadcast as an UploadPhotoEntity. Callers should set the context and listener before
 * starting an upload.
 */
package com.talreren.common.media_manager.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.FileUtils;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.framework.use_case.Callback;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.entity.UploadPhotoEntity;
import com.talreren.common.media_manager.service.MediaService;
import com.talreren.common.utils.LGImgCompressor;
import com.talreren.log.LogUtils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.MediaFileManagerImpl;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.media.service.MediaInitParam;
import com.talreren.network.ZANetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * 图片（头像、相册）上传流程处理类
 */
public class MediaManager {
    /**
     * Set as the requestId of a new RequestTask when the signature step fails, because no real
     * cloud task exists yet.
     */
    public static final int REQUEST_ERROR = -10000;

    /**
     * 获取cos sign的步骤的 Error
     */
    private static final int ERROR_STEP_ONE_GET_COS_SIGN = 1;

    /**
     * 上传到腾讯云的步骤的 Error
     */
    private static final int ERROR_STEP_TWO_UPLOAD_TENCENT = 2;

    /**
     * 上传到服务器的步骤的 Error
     */
    private static final int ERROR_STEP_THREE_UPLOAD_SERVER = 3;

    public static Map<String, Boolean> photoType = new HashMap<>();

    /**
     * Passed to the file manager's init and to every result broadcast, so setContext must run
     * before any upload.
     */
    private Context mContext;

    /**
     * 上传上腾讯云成功的次数
     */
    private volatile int uploadTencentSuccessCount = 0;

    /**
     * 上传上腾讯云失败的次数
     */
    private volatile int uploadTencentFailureCount = 0;

    /**
     * 上传到服务器成功的个数
     */
    private volatile int uploadPhotoSuccessCount = 0;

    /**
     * Holds the MediaFileManagerImpl instance fetched for the most recent file; it is reassigned
     * on each file start.
     */
    private MediaFileManagerImpl mediaFileManager;

    /**
     * The single receiver for every step's results. When it is null, each callback skips
     * reporting, but broadcasts are still sent.
     */
    private IMediaUploadListener mMediaUploadTaskListener;
    /**
     * A value of 1 selects the avatar path once the cloud step finishes. Only the five-argument
     * uploadImages sets it, so uploadAndCompressImages leaves the previous value in place.
     */
    private int isAvatar;
    /**
     * Names issued with the signature, in path order: the name at index i is used for the file at
     * imagePaths index i.
     */
    private ArrayList<String> cosNameList;

    /**
     * Names of this batch whose files reached the cloud, so the server step saves only those.
     */
    private ArrayList<String> uploadedNameList = new ArrayList<>();

    /**
     * 需要上传的文件个数
     */
    private int uploadFileSize;

    /**
     * Returns the field itself. The cloud success callback reads the names through this getter on
     * the singleton.
     */
    public ArrayList<String> getCosNameList() {
        return cosNameList;
    }

    private MediaManager() {
    }

    /**
     * The SINGLETON holder class creates the instance when first loaded, and JVM class
     * initialisation makes that happen once.
     */
    public static MediaManager getInstance() {
        return SINGLETON.instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 上传图片
     *
     * @param isAvatar   1 如果对当前用户的处理是头像
     * @param paths 图片路径
     */
    public void uploadImages(int isAvatar, ArrayList<String> paths) {
        // Album or avatar upload with type 1, which stores the files in the cloud and then saves
        // them on the server.
        uploadImages(isAvatar, true, 1, paths, false);
    }

    /**
     * 上传图片
     *
     * @param isAvatar   是否是头像
     * @param isUpload   true 上传到云端后再上传到服务器，false 只上传到云端，不上传到服务器
     * @param imagePaths 图片路径
     */
    public void uploadImages(int isAvatar, final boolean isUpload, final int type, final List<String> imagePaths, boolean isCompress) {
        // A null list returns with no callback. An empty list still requests a signature, with an
        // empty suffix string.
        if (imagePaths == null) {
            return;
        }

        // 记录相册头像
        this.isAvatar = isAvatar;

        // Joins the recognised suffixes with commas for the signature request; for example,
        // ["a.jpg", "b.png"] gives ".jpg,.png". Other suffixes are not added.
        StringBuilder sb = new StringBuilder();
        int size = imagePaths.size();
        for (int i = 0; i < size; i++) {
            String suffix = FileUtils.getSuffix(imagePaths.get(i));
            if (suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".webp")) {
                if (i == size - 1) {
                    sb.append(suffix);
                } else {
                    sb.append(suffix).append(",");
                }
            }

        }
        // The signature request is asynchronous, and files are uploaded only from its success
        // callback. The type and suffix string go to the server.
        getCosSign(new CosSignListener() {
            @Override
            public void getCosSignSuccess(CosSign cosSign) {
                upload(cosSign, imagePaths, type, isUpload);
            }

            @Override
            public void getCosSignError(String error) {
                // Signature failures are reported as step 1 with a REQUEST_ERROR task. With no
                // listener set, the batch ends without any report.
                if (mMediaUploadTaskListener != null) {
                    RequestTask task = new RequestTask();
                    task.requestId = REQUEST_ERROR;
                    mMediaUploadTaskListener.onError(task, ERROR_STEP_ONE_GET_COS_SIGN, error);
                }
            }

            @Override
            public void getCosSignBusinessError(String errorMsg) {
                if (mMediaUploadTaskListener != null) {
                    RequestTask task = new RequestTask();
                    task.requestId = REQUEST_ERROR;
                    mMediaUploadTaskListener.onBusinessError(task, ERROR_STEP_ONE_GET_COS_SIGN, errorMsg);
                }
            }
        }, type, sb.toString());
    }

    /**
     * 上传并压缩图片
     *
     * @param type       上传类型
     * @param imagePaths 图片路径
     */
    public void uploadAndCompressImages(final int type, final List<String> imagePaths) {
        // A null list returns with no callback, as in uploadImages.
        if (imagePaths == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        int size = imagePaths.size();
        for (int i = 0; i < size; i++) {//检查文件名后缀
            String suffix = FileUtils.getSuffix(imagePaths.get(i));
            if (suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".webp")) {
                if (i == size - 1) {
                    sb.append(suffix);
                } else {
                    sb.append(suffix).append(",");
                }
            }

        }
        // The compression and upload run only after the signature arrives, so a signature failure
        // leaves the files untouched.
        getCosSign(new CosSignListener() {
            @Override
            public void getCosSignSuccess(final CosSign cosSign) {

                //压缩到1500*1500
                UseCaseUtil.with(null).exe(new UseCase<List<String>>() {
                    @Override
                    public List<String> exe() {
                        //你想指定为什么样，就修改下面的参数吧^_^
                        for (int i = 0; i < imagePaths.size(); i++) {
                            // A compressed path replaces the original only when the compressor
                            // returns a non-empty path to an existing file; otherwise the original
                            // path is kept. The caller's list is changed in place.
                            String path = LGImgCompressor.getInstance().compressImage(imagePaths.get(i), 1500, 1500, 1200);
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                imagePaths.set(i, path);
                            }
                        }
                        // Attaches the updated list to the signature, so the listener's onSuccess
                        // receives the compressed paths along with cosSign.
                        cosSign.__compressFilePathList = imagePaths;
                        return imagePaths;
                    }
                }).callback(new Callback<List<String>>() {
                    @Override
                    public void onNext(List<String> compressFilePathList) {
                        // imagePaths is the list just updated. isUpload false makes each cloud
                        // success go straight to the listener, with no server save.
                        upload(cosSign, imagePaths, type, false);
                    }
                });

            }

            @Override
            public void getCosSignError(String error) {
                if (mMediaUploadTaskListener != null) {
                    RequestTask task = new RequestTask();
                    task.requestId = REQUEST_ERROR;
                    mMediaUploadTaskListener.onError(task, ERROR_STEP_ONE_GET_COS_SIGN, error);
                }
            }

            @Override
            public void getCosSignBusinessError(String errorMsg) {
                if (mMediaUploadTaskListener != null) {
                    RequestTask task = new RequestTask();
                    task.requestId = REQUEST_ERROR;
                    mMediaUploadTaskListener.onBusinessError(task, ERROR_STEP_ONE_GET_COS_SIGN, errorMsg);
                }
            }
        }, type, sb.toString());
    }

    /**
     * Configures the cloud upload from the signature and starts one file upload per path–name
     * pair. The shared listener below counts outcomes and, when isUpload is true, runs the server
     * step once the last file finishes.
     */
    private void upload(final CosSign cosSign, final List<String> imagePaths, final int type, final boolean isUpload) {

        // A null signature ends the batch with no callback and without resetting counters.
        if (cosSign == null) {
            return;
        }

        MediaInitParam param = new MediaInitParam();
        param.appid = cosSign.appID;
        param.bucket = cosSign.bucket;
        param.region = cosSign.region;
        param.sign = cosSign.sign;
        // One param object is shared by the whole batch; only cosPath is rewritten before each
        // file starts.
        param.isCover = true;

        int photoSize = imagePaths.size();
        int nameSize = cosSign.nameList.size();

        //保存返回的nameList
        cosNameList = cosSign.nameList;

        //图片数和返回的名字数可能不一致，取较小值
        uploadFileSize = Math.min(photoSize, nameSize);
        // Counters must be cleared before any upload starts, or results from the previous batch
        // would count toward this one.
        resetValue();

        IMediaUploadTaskListener mediaUploadTaskListener = new IMediaUploadTaskListener() {
            @Override
            public void onSuccess(RequestTask requestTask, Reponse reponse) {
                // Only types 1 and 2 act on a success; for other types this listener ignores it.
                if (type == 1 || type == 2) {
                    LogUtils.d("上传到腾讯云成功啦！！");
                    if (isUpload) {
                        // Finds which file succeeded by looking for a name inside the access URL.
                        // The first match is recorded and counted once; a URL matching no name is
                        // not counted, so the batch never reaches completion through it.
                        for (int i = 0; i < imagePaths.size() && i < MediaManager.getInstance().getCosNameList().size(); i++) {
                            //通过图片名字匹配是哪一个的
                            if (reponse.access_url.contains(MediaManager.getInstance().getCosNameList().get(i))) {
                                uploadedNameList.add(MediaManager.getInstance().getCosNameList().get(i));
                                uploadTencentSuccessCount += 1;
                                break;
                            }
                        }

                        // Completion needs successes plus failures to equal uploadFileSize. With 2
                        // files, the first success gives 1+0, which is not 2; the second gives 2+0
                        // and triggers the save.
                        if (uploadTencentCloudCompleted(uploadFileSize)) {
                            //上传图片成功后，检查是不是头像上传，头像上传就只修改头像，不调用上传相册的接口
                            if (isAvatar == 1) {
                                // The avatar path uses only the first issued name: it swaps the
                                // cached photo path and registers that name on the server.
                                if (!CollectionUtils.isEmpty(cosNameList)) {
                                    //上传头像成功后，修改成头像的
                                    String url = cosNameList.get(0);
                                    PhotoManager.replacePhoto(url, imagePaths.get(0));
                                    uploadAvatar(url);
                                }
                            } else {
                                //其他类型都是相册添加
                                saveUploadedPhotos(imagePaths);
                            }
                        }
                    } else {
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onSuccess(requestTask, reponse, cosSign);
                        }
                    }
                }
            }

            @Override
            public void onError(RequestTask requestTask, String errorMsg) {
                LogUtils.d("上传到腾讯云失败");
                // A failure counts toward completion just like a success, so the batch can still
                // finish with partial results.
                uploadTencentFailureCount += 1;
                // When a failure completes the batch, album files that reached the cloud are still
                // saved, as when a success completes it; with none saved the failure is reported.
                if (uploadTencentCloudCompleted(uploadFileSize) && uploadTencentFailureCount > 0) {
                    // For example, with 3 files where 2 succeed and 1 fails, the 2 uploaded album
                    // names are saved. Avatars, non-saving batches, types other than 1 and 2, and
                    // batches with zero successes report a step-2 error instead.
                    if ((type == 1 || type == 2) && isUpload && isAvatar != 1 && uploadTencentSuccessCount > 0) {
                        saveUploadedPhotos(imagePaths);
                    } else if (mMediaUploadTaskListener != null) {
                        mMediaUploadTaskListener.onError(requestTask, ERROR_STEP_TWO_UPLOAD_TENCENT, errorMsg);
                    }
                }
            }

            @Override
            public void onPogress(RequestTask requestTask, long completeSize, long totalSize) {
            }

            @Override
            public void onCancel(RequestTask requestTask) {
            }
        };
        // Starts each file without waiting for the previous one, so callbacks can arrive in any
        // order; that is why matching uses names, not indexes.
        for (int i = 0; i < photoSize && i < nameSize; i++) {
            //设置新文件路径
            param.cosPath = new File(cosSign.directory, cosSign.nameList.get(i)).getPath();
            //开始上传
            upload(mContext, imagePaths.get(i), param, mediaUploadTaskListener);
        }
    }

    /**
     * Set to 1 by a successful server save. resetValue leaves it unchanged, so its value can come
     * from an earlier batch.
     */
    public int getUploadSuccessCount() {
        return uploadPhotoSuccessCount;
    }

    public void setIMediaUploadTaskListener(IMediaUploadListener mMediaUploadTaskListener) {
        this.mMediaUploadTaskListener = mMediaUploadTaskListener;
    }

    /**
     * One of these methods is called per signature request. A business success with null data
     * calls none of them, and the flow stops there.
     */
    interface CosSignListener {
        void getCosSignSuccess(CosSign cosSign);

        void getCosSignError(String error);

        void getCosSignBusinessError(String errorMsg);
    }

    private void getCosSign(final CosSignListener cosSignListener, int type, String imageType) {
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).getCosSign(type, imageType))
                .callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<CosSign> response) {
                        if (response.data != null) {
                            cosSignListener.getCosSignSuccess(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable is reported with the text "network error".
                        cosSignListener.getCosSignError(e != null ? e.getMessage() : "network error");
                    }

                    @Override
                    public void onBusinessError(String code, String errorMessage) {
                        cosSignListener.getCosSignBusinessError(errorMessage);
                    }
                });
    }

    /**
     * The int passed to onError and onBusinessError is the step number: 1 for the signature, 2 for
     * the cloud, 3 for the server.
     */
    public interface IMediaUploadListener {
        void onSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign);

        void onError(RequestTask requestTask, int type, String errorMsg);

        void onBusinessError(RequestTask task, int step, String errorMsg);
    }

    /**
     * Re-initialises the shared file manager with the batch param and the same listener before
     * each file, then starts the upload for that path.
     */
    private void upload(Context context, String imagePath, MediaInitParam param, IMediaUploadTaskListener mediaUploadTaskListener) {
        mediaFileManager = MediaFileManagerImpl.getInstance();
        mediaFileManager.init(context, param);
        mediaFileManager.setListener(mediaUploadTaskListener);
        mediaFileManager.startFileUploadTask(imagePath);
    }

    /**
     * Uses equality, so a count that passes size without ever equalling it never completes the
     * batch.
     */
    public boolean uploadTencentCloudCompleted(int size) {
        return uploadTencentSuccessCount + uploadTencentFailureCount == size;
    }

    /**
     * 上传到ZA服务器头像
     *
     * @param photoId 头像ID
     */
    /**
     * 上传图片成功后，替换缓存图片的路径，then saves on the server only the names whose files reached the cloud.
     */
    private void saveUploadedPhotos(List<String> imagePaths) {
        // Swaps the cached path for every issued name paired with a path, including names whose
        // upload failed.
        for (int i = 0; i < cosNameList.size() && i < imagePaths.size(); i++) {
            PhotoManager.replacePhoto(cosNameList.get(i), imagePaths.get(i));
        }
        ArrayList<String> uploadedNames = new ArrayList<>(cosNameList);
        // Keeps cosNameList order and drops names that never reached the cloud. For example, names
        // [a, b, c] with uploaded [c, a] give [a, c].
        uploadedNames.retainAll(uploadedNameList);
        // An empty list makes uploadMultiPhoto return without any callback or broadcast.
        uploadMultiPhoto(uploadedNames);
    }

    /**
     * Registers one name as the avatar and reports the result through a broadcast and the
     * listener.
     */
    private void uploadAvatar(String photoId) {
        // An empty name is reported as a step-3 business error without any network call or
        // broadcast.
        if (TextUtils.isEmpty(photoId)) {
            if (mMediaUploadTaskListener != null) {
                mMediaUploadTaskListener.onBusinessError(null, ERROR_STEP_THREE_UPLOAD_SERVER, "上传到服务器的文件路径为空");
            }
            return;
        }
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).uploadMultiPhoto(photoId))
                .callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<UploadPhotoEntity> response) {
                        int successSize = 0;
                        if (response.data != null && response.data.photos != null) {
                            successSize = response.data.photos.size();
                        }

                        // The broadcast saveCount is fixed at 1 for an avatar, whatever the server
                        // returns.
                        uploadPhotoSuccessCount = 1;

                        UploadPhotoEntity uploadImgResult = new UploadPhotoEntity();
                        // The broadcast type is 1 for success and 2 for failure in both server
                        // calls; isAvatar marks the avatar path.
                        uploadImgResult.type = 1;
                        uploadImgResult.saveCount = uploadPhotoSuccessCount;
                        uploadImgResult.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", uploadImgResult);
                        //发送广播消息告诉activty图片上传结果
                        BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onSuccess(null, null, null);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String errMsg) {
                        UploadPhotoEntity uploadImgResult = new UploadPhotoEntity();
                        uploadImgResult.type = 2;
                        uploadImgResult.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", uploadImgResult);
                        BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onBusinessError(null, ERROR_STEP_THREE_UPLOAD_SERVER, errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UploadPhotoEntity uploadImgResult = new UploadPhotoEntity();
                        uploadImgResult.type = 2;
                        uploadImgResult.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", uploadImgResult);
                        BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onError(null, ERROR_STEP_THREE_UPLOAD_SERVER, e != null ? e.getMessage() : "network error");
                        }
                    }
                });
    }

    /**
     * 上传到ZA服务器多张相册
     *
     * @param photoId 多张相册的id
     */
    public void uploadMultiPhoto(final List<String> photoId) {
        // A null or empty list returns with no request, broadcast or listener call.
        if (photoId == null || photoId.isEmpty()) {
            return;
        }
        //拼成逗号分隔的字符串
        String ids = CollectionsKt.joinToString(photoId, ",", "", "", -1, "", null);
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).uploadMultiPhoto(ids))
                .callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<UploadPhotoEntity> response) {
                        if (response.data != null) {
                            if (response.data.photos != null && response.data.photos.size() > 0) {
                                //统计保存成功和失败的个数
                                response.data.saveCount = response.data.photos.size();
                                // The failure count is the number of finished cloud uploads minus
                                // the photos the server returned. With 3 finished and 2 returned,
                                // the failure count is 1.
                                response.data.failCount = uploadTotalCount() - response.data.saveCount;
                                uploadPhotoSuccessCount = 1;
                            }
                            // Marks the result as a success even when the server returned no
                            // photos. The broadcast needs non-null data, but the listener is told
                            // of success either way.
                            response.data.type = 1;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("upload_img_result", response.data);
                            BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        }
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onSuccess(null, null, null);
                        }
                    }

                    @Override
                    public void onBusinessError(String code, String errMsg) {
                        UploadPhotoEntity uploadImgResult = new UploadPhotoEntity();
                        uploadImgResult.type = 2;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", uploadImgResult);
                        BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onBusinessError(null, ERROR_STEP_THREE_UPLOAD_SERVER, errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UploadPhotoEntity uploadImgResult = new UploadPhotoEntity();
                        uploadImgResult.type = 2;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", uploadImgResult);
                        BroadcastUtil.sendBroadcast(mContext, bundle, "upload_img_2_server_result");
                        if (mMediaUploadTaskListener != null) {
                            mMediaUploadTaskListener.onError(null, ERROR_STEP_THREE_UPLOAD_SERVER, e != null ? e.getMessage() : "network error");
                        }
                    }
                });
    }

    /**
     * Assigns a new list rather than clearing the old one, so any list already passed on keeps its
     * contents.
     */
    private void resetValue() {
        uploadTencentSuccessCount = 0;
        uploadTencentFailureCount = 0;
        uploadedNameList = new ArrayList<>();
    }

    /**
     * Counts the cloud uploads finished so far in this batch, successful or not; it is used as the
     * total for the failure count.
     */
    private int uploadTotalCount() {
        return uploadTencentSuccessCount + uploadTencentFailureCount;
    }

    /**
     * The number of files this batch uploads: the smaller of the path count and the issued name
     * count.
     */
    public int getUploadFileSize() {
        return uploadFileSize;
    }

    private static class SINGLETON {
        static MediaManager instance = new MediaManager();
    }
}
