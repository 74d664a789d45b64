/*
 * Queues upload tasks built from local paths and runs them one at a time through a single shared
 * UploadManager, relaying its progress, success and error callbacks to every registered listener.
 * The add methods push a new task onto the front of mTasks and return its ID. An upload call pops
 * the front task, sets isUploading, installs a relay listener and starts the manager. The relay
 * clears isUploading when the task ends and posts each event to the Android main thread. For a
 * type 1 task flagged for server notification, it first sends the uploaded names to the server and
 * only then reports success.
 */
package com.talreren.common.media_manager;

import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.media_manager.entity.Resource;
import com.talreren.common.media_manager.entity.UploadPhotoEntity;
import com.talreren.common.media_manager.entity.UploadTask;
import com.talreren.common.media_manager.listener.UploadListener;
import com.talreren.common.media_manager.service.MediaService;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class MediaManager2 {

    private static final String TAG = MediaManager2.class.getSimpleName();

    /**
     * Holder class whose instance is created when getInstance first touches it, relying on JVM
     * class initialization; with the private constructor there is one MediaManager2 per class
     * loader.
     */
    private static class SINGLETON {
        static MediaManager2 instance = new MediaManager2();
    }

    public static MediaManager2 getInstance() {
            return SINGLETON.instance;
            }

    private MediaManager2() {
    }

    /**
     * Single listener slot notified after every listener in mUploadListenerList; setting it
     * replaces the previous one, and null turns it off.
     */
    private UploadListener mUploadListener;

    public void setUploadListener(UploadListener listener) {
        this.mUploadListener = listener;
    }

    /**
     * Listeners here are deduplicated through contains, which uses equals, and each event reaches
     * them in insertion order before mUploadListener.
     */
    private List<UploadListener> mUploadListenerList = new ArrayList<>();

    public void addUploadListener(UploadListener listener) {
        if (!mUploadListenerList.contains(listener)) {
            mUploadListenerList.add(listener);
        }
    }

    public void removeUploadListener(UploadListener listener) {
        mUploadListenerList.remove(listener);
    }

    /**
     * Pending tasks: adds go to the front and upload takes from the front, so the newest task runs
     * first. If A is added and then B, the next upload starts B.
     */
    private LinkedList<UploadTask> mTasks = new LinkedList<>();

    /**
     * One manager is reused for every task, and setTask and setUploadListener overwrite its state,
     * so isUploading is what keeps a second task from starting while one runs.
     */
    private UploadManager mUploadManager = new UploadManager();

    /**
     * True from dequeuing a task until the relay's onSuccess or onError fires; while it is true,
     * both upload methods return without doing anything.
     */
    private boolean isUploading = false;

    /**
     * Returns -1 for a null list. An empty list still queues a task with no resources, which a
     * later upload drops. Each Resource gets its list index, so paths ["a","b"] give indexes 0 and
     * 1.
     */
    public long addImages(boolean isAvatar, boolean offlineNotify, List<String> paths) {
        if (paths == null) {
            return -1;
        }
        UploadTask task = new UploadTask(1);
        task.setIsAvatar(isAvatar);
        // offlineNotify becomes the task's notify-server flag, which on success routes a type 1
        // task through uploadMultiPhoto before any listener hears of it.
        task.setNotifyServer(offlineNotify);
        for (int i = 0; i < paths.size(); i++) {
            task.addResource(new Resource(paths.get(i), i));
        }
        mTasks.addFirst(task);
        return task.getTaskID();
    }

    /**
     * Single-path variant: returns -1 for a null path and builds the Resource without an index.
     */
    public long addImage(boolean isAvatar, boolean offlineNotify, String path) {
        if (path == null) {
            return -1;
        }
        UploadTask task = new UploadTask(1);
        task.setIsAvatar(isAvatar);
        task.setNotifyServer(offlineNotify);
        task.addResource(new Resource(path));
        mTasks.addFirst(task);
        return task.getTaskID();
    }

    /**
     * Queues the paths as a type 14 task with indexed resources, without setting the avatar or
     * notify flags; returns -1 for a null list.
     */
    public long addLogFiles(ArrayList<String> paths) {
        if (paths == null) {
            return -1;
        }
        UploadTask task = new UploadTask(14);
        for (int i = 0; i < paths.size(); i++) {
            task.addResource(new Resource(paths.get(i), i));
        }
        mTasks.addFirst(task);
        return task.getTaskID();
    }

    /**
     * synchronized stops two callers from both passing the flag check and dequeuing. isAvatar is
     * passed on to UploadManager.start, where it picks the single-file sign from the sign
     * response. Nothing in this class dequeues the next task when one finishes, so another call is
     * needed.
     */
    public synchronized void upload(boolean isAvatar) {
        if (isUploading || (mTasks == null) || mTasks.isEmpty()) {
            return;
        }
        isUploading = true;
        UploadTask task = mTasks.removeFirst();
        // An empty task is discarded rather than put back, and the flag is cleared so the next
        // call can proceed.
        if (task == null || task.getResourceCount() == 0) {
            isUploading = false;
            return;
        }
        mUploadManager.setTask(task);
        // A new relay is installed for each task, replacing the one from the previous run.
        mUploadManager.setUploadListener(new UploadListener() {
            @Override
            public void onProgress(final UploadTask task) {
                // Progress events are re-emitted on the main thread so listeners can touch UI; the
                // task itself is passed through unchanged.
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        for (UploadListener listener : mUploadListenerList) {
                            listener.onProgress(task);
                        }
                        if (mUploadListener != null) {
                            mUploadListener.onProgress(task);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final UploadTask task) {
                // The flag is cleared before any notification, so a listener that calls upload
                // from onSuccess can start the next task.
                isUploading = false;
                if (task == null) {
                    return;
                }
                // Type 1 tasks with the notify flag report success only after uploadMultiPhoto
                // gets a server answer; every other task is reported at once.
                if (task.getType() == 1 && task.isNotifyServer()) {
                    uploadMultiPhoto(task);
                } else {
                    Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                        @Override
                        public void accept(UploadTask task) throws Exception {
                            for (UploadListener listener : mUploadListenerList) {
                                listener.onSuccess(task);
                            }
                            if (mUploadListener != null) {
                                mUploadListener.onSuccess(task);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final UploadTask task, final int step, final String errMsg) {
                // The step number comes from UploadManager: 1 when the sign request fails or
                // returns no names, 2 when file uploads fail.
                isUploading = false;
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        for (UploadListener listener : mUploadListenerList) {
                            listener.onError(task, step, errMsg);
                        }
                        if (mUploadListener != null) {
                            mUploadListener.onError(task, step, errMsg);
                        }
                    }
                });
            }
        });
        mUploadManager.start(isAvatar);
    }

    /**
     * Sends the task's names to the server as one comma-joined string, then reports the result to
     * the same listeners; a server or network failure is reported as step 3. These callbacks call
     * the listeners directly, without the main-thread hop used in upload.
     */
    private void uploadMultiPhoto(final UploadTask task) {
        if (task == null) {
            return;
        }
        // joinToString with empty prefix and postfix and limit -1 joins every name, so
        // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
        String key = CollectionsKt.joinToString(task.getNameList(), ",", "", "", -1, "", null);
        ZANetwork.with(null).api(ZANetwork.getService(MediaService.class).uploadMultiPhoto(key)).callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {
            @Override
            public void onBusinessSuccess(ZAResponse<UploadPhotoEntity> response) {
                for (UploadListener listener : mUploadListenerList) {
                    listener.onSuccess(task);
                }
                if (mUploadListener != null) {
                    mUploadListener.onSuccess(task);
                }
            }

            @Override
            public void onBusinessError(String errorCode, String errorMsg) {
                for (UploadListener listener : mUploadListenerList) {
                    listener.onError(task, 3, errorMsg);
                }
                if (mUploadListener != null) {
                    mUploadListener.onError(task, 3, errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Used only when the Throwable is null; otherwise its message is passed on, and
                // that message may itself be null.
                String errorMsg = "network error";
                for (UploadListener listener : mUploadListenerList) {
                    listener.onError(task, 3, e == null ? errorMsg : e.getMessage());
                }
                if (mUploadListener != null) {
                    mUploadListener.onError(task, 3, e == null ? errorMsg : e.getMessage());
                }
            }

        });
    }

    /**
     * Same flow as upload(boolean), but it starts the manager with one suffix for every file, and
     * that path always uses the plain sign. A null suffix makes the manager fall back to each
     * file's own suffix.
     */
    public synchronized void upload(String suffix) {
        if (isUploading || (mTasks == null) || mTasks.isEmpty()) {
            return;
        }
        isUploading = true;
        UploadTask task = null;
        try {
            // removeFirst throws on an empty list; the catch clears the flag so a failed dequeue
            // does not leave uploads blocked.
            task = mTasks.removeFirst();
        } catch (Exception e) {
            isUploading = false;
            return;
        }
        if (task == null || task.getResourceCount() == 0) {
            isUploading = false;
            return;
        }
        mUploadManager.setTask(task);
        mUploadManager.setUploadListener(new UploadListener() {
            @Override
            public void onProgress(final UploadTask task) {
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        for (UploadListener listener : mUploadListenerList) {
                            listener.onProgress(task);
                        }
                        if (mUploadListener != null) {
                            mUploadListener.onProgress(task);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final UploadTask task) {
                isUploading = false;
                if (task == null) {
                    return;
                }
                if (task.getType() == 1 && task.isNotifyServer()) {
                    uploadMultiPhoto(task);
                } else {
                    Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                        @Override
                        public void accept(UploadTask task) throws Exception {
                            for (UploadListener listener : mUploadListenerList) {
                                listener.onSuccess(task);
                            }
                            if (mUploadListener != null) {
                                mUploadListener.onSuccess(task);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final UploadTask task, final int step, final String errMsg) {
                isUploading = false;
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask task) throws Exception {
                        for (UploadListener listener : mUploadListenerList) {
                            listener.onError(task, step, errMsg);
                        }
                        if (mUploadListener != null) {
                            mUploadListener.onError(task, step, errMsg);
                        }
                    }
                });
            }
        });
        mUploadManager.start(suffix);
    }

}
