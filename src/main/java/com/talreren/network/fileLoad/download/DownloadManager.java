/*
 * Runs file downloads through a bounded queue: addDownloadTask puts a task in waitingTasks, and
 * tryStartNextTask moves tasks into runningTasks up to the limit and calls DownloadTask.start
 * outside the lock. Each task reads its resume point through BreakPointManager, requests the file
 * with a Range header on an io thread, streams the body into the target file with RandomAccessFile
 * and sends throttled progress on the main thread. finishTask gates the end callback: whichever
 * removes the task from runningTasks first, the stream finishing or removeDownloadTask, decides
 * whether onSuccess or onFailed is sent.
 */
package com.talreren.network.fileLoad.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.break_point.BreakPointManager;
import com.talreren.network.fileLoad.callback.DownloadCallbackWrapper;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;
import com.talreren.network.retrofit.ZARetrofit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Queue of file downloads. At most MAX_RUNNING_TASKS run at once; the rest wait in order. A
 * download resumes from the saved break point when the server answers a range request with 206.
 */
public class DownloadManager {

    /**
     * Checked in tryStartNextTask.
     */
    private static final int MAX_RUNNING_TASKS = 3;
    /**
     * Bytes read from the response per loop pass.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Progress events are sent at most this often, so the main thread is not flooded per 8 KiB
     * chunk.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * The break point lags the file by at most about this long; a resumed run rewrites those bytes
     * after seeking back.
     */
    private static final long SAVE_INTERVAL_MS = 1000;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Both lists are guarded by this object's lock; waitingTasks is served first in, first out.
     */
    private final LinkedList<DownloadTask> waitingTasks = new LinkedList<>();
    private final List<DownloadTask> runningTasks = new ArrayList<>();

    /**
     * Retrofit service used for every download; @Url takes the full file address.
     */
    interface DownloadApi {
        @Streaming
        @GET
        Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a download. Adding a task that is already queued or running only swaps its
     * callback. A task without url or target path fails at once.
     */
    public void addDownloadTask(DownloadInfo downloadInfo, IDownloadCallback callback) {
        if (downloadInfo == null) {
            return;
        }
        // The wrapper is created before the checks so even an immediate failure goes through it.
        IDownloadCallback wrapper = new DownloadCallbackWrapper(callback);
        if (TextUtils.isEmpty(downloadInfo.url) || TextUtils.isEmpty(downloadInfo.getFilePath())) {
            wrapper.onFailed(downloadInfo, "download url or file path is empty");
            return;
        }
        synchronized (this) {
            // Matching is by url plus target path; the new DownloadInfo object is not stored, so
            // changes to its fields such as timeout or isBreakPoint do not reach an existing task.
            DownloadTask existing = findTask(downloadInfo);
            if (existing != null) {
                existing.callback = wrapper;
                return;
            }
            waitingTasks.add(new DownloadTask(downloadInfo, wrapper));
        }
        // Called after leaving the lock, since tryStartNextTask takes it itself.
        tryStartNextTask();
    }

    /**
     * Cancels a queued or running download. A running one keeps its break point so it can resume
     * later; no callback is made for it.
     */
    public void removeDownloadTask(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        synchronized (this) {
            Iterator<DownloadTask> iterator = waitingTasks.iterator();
            while (iterator.hasNext()) {
                // Every matching entry is removed, not just the first.
                if (iterator.next().info.equals(downloadInfo)) {
                    iterator.remove();
                }
            }
            iterator = runningTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                if (task.info.equals(downloadInfo)) {
                    // Removing the task here makes finishTask return false later, which is why no
                    // callback follows a cancel.
                    task.cancel();
                    iterator.remove();
                }
            }
        }
        // A freed running slot may let a waiting task start.
        tryStartNextTask();
    }

    /**
     * Starts waiting tasks while fewer than MAX_RUNNING_TASKS are running.
     */
    public void tryStartNextTask() {
        // Tasks are picked under the lock but started after it, so start's preference read and
        // request setup run without holding it.
        List<DownloadTask> toStart = new ArrayList<>();
        synchronized (this) {
            while (runningTasks.size() < MAX_RUNNING_TASKS && !waitingTasks.isEmpty()) {
                DownloadTask task = waitingTasks.poll();
                runningTasks.add(task);
                toStart.add(task);
            }
        }
        for (DownloadTask task : toStart) {
            task.start();
        }
    }

    /**
     * Caller must hold the lock; running tasks are checked before waiting ones.
     */
    private DownloadTask findTask(DownloadInfo info) {
        for (DownloadTask task : runningTasks) {
            if (task.info.equals(info)) {
                return task;
            }
        }
        for (DownloadTask task : waitingTasks) {
            if (task.info.equals(info)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns true only for the first removal, so at most one end callback is made per task.
     */
    private synchronized boolean finishTask(DownloadTask task) {
        return runningTasks.remove(task);
    }

    /**
     * A positive per-task timeout builds a separate Retrofit with its own DownloadInterceptor;
     * otherwise the shared download service is used.
     */
    private static DownloadApi getApi(DownloadInfo info) {
        boolean isHttps = ZARetrofit.isUrlHttps(info.url);
        if (info.timeout > 0) {
            return ZARetrofit.newDownloadRetrofit(new DownloadInterceptor(), info.timeout, isHttps).create(DownloadApi.class);
        }
        return ZANetwork.getDownloadService(DownloadApi.class, isHttps);
    }

    /**
     * Example: an IOException "download incomplete: 8000/10096" passes its message; an exception
     * without a message gives its class name.
     */
    private static String describe(Throwable throwable) {
        if (throwable == null) {
            return "download failed";
        }
        String message = throwable.getMessage();
        return TextUtils.isEmpty(message) ? throwable.getClass().getSimpleName() : message;
    }

    private final class DownloadTask {
        final DownloadInfo info;
        volatile IDownloadCallback callback;
        private Disposable disposable;
        /**
         * Set on the main thread side by cancel and read on the io thread inside writeFile.
         */
        private volatile boolean canceled;

        DownloadTask(DownloadInfo info, IDownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        void cancel() {
            // The flag is set before disposing so the write loop also stops if it checks before
            // seeing the disposal.
            canceled = true;
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        void start() {
            final BreakPointManager breakPointManager = new BreakPointManager(info);
            long resumeFrom = 0;
            long knownLength = 0;
            // When resuming is allowed, a capped saved length above 0 is used; otherwise the saved
            // point is cleared so a later run cannot resume from stale data.
            if (info.isBreakPoint) {
                DownloadInfo saved = breakPointManager.getBreakPointInfoFromDisk();
                if (saved != null && saved.breakLength > 0) {
                    resumeFrom = saved.breakLength;
                    knownLength = saved.fileLength;
                }
            } else {
                breakPointManager.clearBreakPointInfo();
            }
            final long from = resumeFrom;
            final long savedLength = knownLength;
            // Reset before the request so progress and later saves start from the resume point.
            info.breakLength = from;
            info.currentLength = from;

            Observable<Response<ResponseBody>> call;
            try {
                // Example: from = 4096 sends "bytes=4096-"; from = 0 sends no Range header.
                call = getApi(info).download(from > 0 ? "bytes=" + from + "-" : null, info.url);
            } catch (Exception e) {
                // Setup failures go through the same error path and so reach onFailed.
                call = Observable.error(e);
            }
            // Network reading and file writing run on io threads; every callback is observed on
            // the main thread.
            disposable = call
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<Response<ResponseBody>, ObservableSource<long[]>>() {
                        @Override
                        public ObservableSource<long[]> apply(final Response<ResponseBody> response) {
                            // Running writeFile inside create lets it see disposal through
                            // emitter.isDisposed.
                            return Observable.create(new ObservableOnSubscribe<long[]>() {
                                @Override
                                public void subscribe(ObservableEmitter<long[]> emitter) throws Exception {
                                    writeFile(response, from, savedLength, breakPointManager, emitter);
                                }
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<long[]>() {
                        @Override
                        public void accept(long[] progress) {
                            // Progress here is always marked not done; the done report is sent by
                            // the completion action.
                            if (!canceled && callback != null) {
                                callback.onProgress(info, progress[0], progress[1], false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            // No failure callback if the task was already removed by
                            // removeDownloadTask.
                            if (finishTask(DownloadTask.this) && callback != null) {
                                callback.onFailed(info, describe(throwable));
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            // Cleared before the callbacks so a finished file is never resumed.
                            breakPointManager.clearBreakPointInfo();
                            if (finishTask(DownloadTask.this) && callback != null) {
                                // A final done progress with the full lengths precedes onSuccess.
                                callback.onProgress(info, info.currentLength, info.fileLength, true);
                                callback.onSuccess(info, info.getFilePath());
                            }
                        }
                    });
        }

        private void writeFile(Response<ResponseBody> response, long from, long savedLength,
                               BreakPointManager breakPointManager, ObservableEmitter<long[]> emitter) throws IOException {
            ResponseBody body = response.body();
            try {
                // 416 on a range request: the saved part already is the whole file.
                if (response.code() == 416 && from > 0 && savedLength > 0 && from >= savedLength) {
                    // Example: saved point 1000 of a 1000-byte file asks for "bytes=1000-", gets
                    // 416, and the task completes with lengths 1000.
                    info.currentLength = from;
                    info.fileLength = from;
                    info.breakLength = 0;
                    emitter.onComplete();
                    return;
                }
                // Any other non-2xx reply, including 416 without a complete saved point, fails the
                // task.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("download http error: " + response.code() + " " + response.message());
                }
                // A server that ignores Range answers 200 with the whole file, so writing starts
                // again at 0.
                boolean resumed = from > 0 && response.code() == 206;
                long offset = resumed ? from : 0;
                long bodyLength = body.contentLength();
                // Example: resuming at 4096 with a 6000-byte body gives total 10096; an unknown
                // body length gives -1.
                long total = bodyLength < 0 ? -1 : offset + bodyLength;

                File file = new File(info.getFilePath());
                File parent = file.getParentFile();
                // The exists check after a failed mkdirs covers the folder being created meanwhile
                // by another thread.
                if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
                    throw new IOException("cannot create folder " + parent.getPath());
                }

                long current = offset;
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                InputStream inputStream = null;
                try {
                    if (!resumed) {
                        // Truncating stops leftover bytes of an older, longer file from remaining
                        // past the new data.
                        randomAccessFile.setLength(0);
                    }
                    randomAccessFile.seek(offset);
                    inputStream = body.byteStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // Starting at 0 makes the first chunk report progress at once.
                    long lastProgress = 0;
                    // Starting at now delays the first save by one full interval.
                    long lastSave = SystemClock.elapsedRealtime();
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        randomAccessFile.write(buffer, 0, read);
                        current += read;
                        info.currentLength = current;
                        // Checked after each write, so the saved point includes the chunk just
                        // written; returning without onComplete means no success callback.
                        if (emitter.isDisposed() || canceled) {
                            breakPointManager.saveBreakPointInfo2Disk(current, total);
                            return;
                        }
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                            lastProgress = now;
                            emitter.onNext(new long[]{current, total});
                        }
                        if (now - lastSave >= SAVE_INTERVAL_MS) {
                            lastSave = now;
                            breakPointManager.saveBreakPointInfo2Disk(current, total);
                        }
                    }
                } catch (IOException e) {
                    // Saving on a read or write error lets the next run resume from here.
                    breakPointManager.saveBreakPointInfo2Disk(current, total);
                    throw e;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    randomAccessFile.close();
                }

                // A stream that ends early is saved and reported as a failure; example: total
                // 10096 with 8000 written.
                if (total > 0 && current < total) {
                    breakPointManager.saveBreakPointInfo2Disk(current, total);
                    throw new IOException("download incomplete: " + current + "/" + total);
                }
                info.currentLength = current;
                // With an unknown total the bytes actually written become the file length.
                info.fileLength = total > 0 ? total : current;
                // Zero marks nothing left to resume.
                info.breakLength = 0;
                emitter.onComplete();
            } finally {
                // The body is closed on every path, including the 416 case and errors.
                if (body != null) {
                    body.close();
                }
            }
        }
    }
}
