package com.talreren.zaloggo.core;

import android.text.TextUtils;

import com.talreren.log.LogUtils;
import com.talreren.zaloggo.api.Config;
import com.talreren.zaloggo.api.LogJson;
import com.talreren.zaloggo.api.ZALoggo;
import com.talreren.zaloggo.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Local log store behind ZALoggo.
 * <p>
 * Entries are buffered in memory as one LogJson line each and appended to a plain-text file per
 * day, named by the day's start in milliseconds (for example "1700006400000") inside
 * Config.getPath(). The buffer is written out by a single worker thread when it grows past
 * {@link #FLUSH_SIZE}, a few seconds after the first buffered entry, on flush(), and before each
 * send. Files older than Config.getSaveTime() are deleted at start; a day file stops growing at
 * Config.getMaxFile().
 */
public class LoggoControlCenter {
    private static final String TAG = "LOGGO_SDK";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final String CMD_INIT = "loggo_init";
    public static final String CMD_WRITE = "loggo_write";
    public static final String CMD_SEND = "loggo_send";

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_INIT_FAIL_DIR = -1001;
    public static final int STATUS_WRITE_FAIL = -2001;
    public static final int STATUS_WRITE_FILE_FULL = -2002;
    public static final int STATUS_SEND_COPY_FAIL = -3001;

    /**
     * 内存缓冲达到该长度（字符）时写入文件
     */
    private static final int FLUSH_SIZE = 16 * 1024;
    /**
     * 缓冲中第一条日志最多等待的时间
     */
    private static final long FLUSH_DELAY_MILLIS = 5000;
    private static final String COPY_SUFFIX = ".copy";

    private static volatile LoggoControlCenter sInstance;

    private final Config mConfig;
    private final File mDir;
    private final File mCacheDir;
    private final ScheduledExecutorService mExecutor;

    /**
     * Guards mBuffer, mBufferDay and mFlushScheduled.
     */
    private final Object mBufferLock = new Object();
    private StringBuilder mBuffer = new StringBuilder();
    private long mBufferDay;
    private boolean mFlushScheduled;

    /**
     * Serialises file writes between the worker thread and a direct flush().
     */
    private final Object mFileLock = new Object();
    private boolean mFileFullReported;

    private final Runnable mFlushRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mBufferLock) {
                mFlushScheduled = false;
            }
            flush();
        }
    };

    /**
     * The first call creates the instance with its config; later calls return it unchanged.
     *
     * @throws IllegalArgumentException if the first config is null or lacks a path or cache path
     */
    public static LoggoControlCenter instance(Config config) {
        if (sInstance == null) {
            synchronized (LoggoControlCenter.class) {
                if (sInstance == null) {
                    if (config == null || !config.isValid()) {
                        throw new IllegalArgumentException("Loggo config must have a path and a cache path");
                    }
                    sInstance = new LoggoControlCenter(config);
                }
            }
        }
        return sInstance;
    }

    private LoggoControlCenter(Config config) {
        mConfig = config;
        mDir = new File(config.getPath());
        mCacheDir = new File(config.getCachePath());
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ZALoggo");
                thread.setDaemon(true);
                return thread;
            }
        });
        mExecutor = executor;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareDirs();
                deleteExpiredFiles();
            }
        });
    }

    public File getDir() {
        return mDir;
    }

    /**
     * Buffers one entry. The sampling decision is already made by the caller.
     */
    public void write(String detail, String dataType, int logRate, String source) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        long now = System.currentTimeMillis();
        long day = TimeUtils.getDateTime(now);
        String line = new LogJson(detail, dataType, now, logRate > 1 ? logRate : null, source).toString();
        boolean flushNow = false;
        boolean schedule = false;
        synchronized (mBufferLock) {
            if (mBuffer.length() > 0 && day != mBufferDay) {
                // A new day started: the buffered lines still belong to the previous day's file.
                flushNow = true;
            } else {
                mBufferDay = day;
                mBuffer.append(line).append('\n');
                if (mBuffer.length() >= FLUSH_SIZE) {
                    flushNow = true;
                } else if (!mFlushScheduled) {
                    mFlushScheduled = true;
                    schedule = true;
                }
                line = null;
            }
        }
        if (flushNow) {
            final String pending = line;
            final long pendingDay = day;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                    if (pending != null) {
                        writeToFile(pendingDay, pending + '\n');
                    }
                }
            });
        } else if (schedule) {
            mExecutor.schedule(mFlushRunnable, FLUSH_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Writes the buffered entries to file on the calling thread, so entries logged before a crash
     * are on disk when this returns.
     */
    public void flush() {
        String content;
        long day;
        synchronized (mBufferLock) {
            if (mBuffer.length() == 0) {
                return;
            }
            content = mBuffer.toString();
            day = mBufferDay;
            mBuffer = new StringBuilder();
        }
        writeToFile(day, content);
    }

    /**
     * Collects the files of the given days (each a day start in milliseconds) and runs the
     * runnable with their paths on the worker thread. The current day's file is still being
     * written, so a snapshot copy from the cache directory is handed over instead.
     */
    public void send(final Long[] times, final SendLogRunnable runnable) {
        if (runnable == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flush();
                ArrayList<String> filePaths = new ArrayList<>();
                if (times != null) {
                    long today = TimeUtils.getCurrentTime();
                    for (Long time : times) {
                        if (time == null) {
                            continue;
                        }
                        long day = TimeUtils.getDateTime(time);
                        File file = new File(mDir, String.valueOf(day));
                        if (!file.isFile() || file.length() <= 0) {
                            continue;
                        }
                        if (day == today) {
                            File copy = copyToCache(file);
                            if (copy != null) {
                                filePaths.add(copy.getAbsolutePath());
                            }
                        } else if (!filePaths.contains(file.getAbsolutePath())) {
                            filePaths.add(file.getAbsolutePath());
                        }
                    }
                }
                runnable.setFilePaths(filePaths);
                try {
                    runnable.run();
                } catch (Exception e) {
                    LogUtils.e(TAG, "send log fail", e);
                }
            }
        });
    }

    private void writeToFile(long day, String content) {
        synchronized (mFileLock) {
            if (!prepareDirs()) {
                return;
            }
            File file = new File(mDir, String.valueOf(day));
            if (file.length() >= mConfig.getMaxFile()) {
                if (!mFileFullReported) {
                    mFileFullReported = true;
                    report(CMD_WRITE, STATUS_WRITE_FILE_FULL);
                }
                return;
            }
            mFileFullReported = false;
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file, true);
                outputStream.write(content.getBytes(UTF_8));
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e(TAG, "write log file fail: " + file, e);
                report(CMD_WRITE, STATUS_WRITE_FAIL);
            } finally {
                closeQuietly(outputStream);
            }
        }
    }

    private File copyToCache(File source) {
        synchronized (mFileLock) {
            if (!prepareDirs()) {
                return null;
            }
            File target = new File(mCacheDir, source.getName() + COPY_SUFFIX);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(target, false);
                byte[] buffer = new byte[8 * 1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                return target;
            } catch (IOException e) {
                LogUtils.e(TAG, "copy log file fail: " + source, e);
                report(CMD_SEND, STATUS_SEND_COPY_FAIL);
                return null;
            } finally {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
    }

    private boolean prepareDirs() {
        boolean ok = (mDir.isDirectory() || mDir.mkdirs()) && (mCacheDir.isDirectory() || mCacheDir.mkdirs());
        if (!ok) {
            report(CMD_INIT, STATUS_INIT_FAIL_DIR);
        }
        return ok;
    }

    /**
     * Deletes day files older than the save time, and snapshot copies left from earlier sends.
     */
    private void deleteExpiredFiles() {
        long deadline = TimeUtils.getCurrentTime() - mConfig.getSaveTime();
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    long day = Long.parseLong(file.getName());
                    if (day < deadline) {
                        file.delete();
                    }
                } catch (NumberFormatException ignored) {
                    // Not a day file.
                }
            }
        }
        File[] copies = mCacheDir.listFiles();
        if (copies != null) {
            for (File file : copies) {
                if (file.getName().endsWith(COPY_SUFFIX)) {
                    file.delete();
                }
            }
        }
    }

    private static void report(String cmd, int code) {
        ZALoggo.onListenerLogWriteStatus(cmd, code);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
