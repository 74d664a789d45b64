/*
 * Exposes one process-wide upload manager that passes each task operation on to the shared
 * MediaService. init must run first, because it fetches the service and builds its client, and the
 * other methods use mediaService without a null check. Call setListener before startFileUploadTask
 * so that the new request carries the listener.
 */
package com.talreren.media;

import android.content.Context;

import com.talreren.media.service.MediaInitParam;
import com.talreren.media.service.MediaService;

public class MediaFileManagerImpl implements IMediaFileManager {

    private static final String TAG = "MediaFileManagerImpl";

    private MediaService mediaService;

    private static class SingletonHolder{
        /**
         * The instance is created when getInstance first touches the holder class, and class
         * initialization makes that happen once.
         */
        private static MediaFileManagerImpl mMediaFileManager = new MediaFileManagerImpl();
    }

    private MediaFileManagerImpl(){

    }

    public static MediaFileManagerImpl getInstance(){
        return SingletonHolder.mMediaFileManager;
    }


    public void init(Context context , MediaInitParam initParam){
        mediaService = MediaService.instance();
        mediaService.init(context, initParam);
    }

    /**
     * @desc 重置参数
     * @param param
     */
    public void resetMediaParams(MediaInitParam param){
        // Only the upload parameters change here. The client built by init stays in use.
        mediaService = MediaService.instance();
        mediaService.resetMediaParams(param);
    }

    /**
     * Returns the request id that pauseTask, resumeTask and cancelTask take later.
     */
    public int startFileUploadTask(String path){
        return mediaService.startFileUploadTask(path);
    }
    @Override
    public boolean pauseTask(int requestId) {
        return mediaService.pauseTask(requestId);
    }

    @Override
    public boolean resumeTask(int requestId) {
        return mediaService.resumeTask(requestId);
    }

    @Override
    public boolean cancelTask(int requestId) {
        return mediaService.cancelTask(requestId);
    }

    public void setListener(IMediaUploadTaskListener listener){
        mediaService.setUploadTaskListener(listener);
    }


    @Override
    public void release() {

    }
}
