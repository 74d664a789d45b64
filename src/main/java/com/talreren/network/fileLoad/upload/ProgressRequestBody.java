package com.talreren.network.fileLoad.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports how many bytes have been written. Reports go to the main
 * thread, at most every PROGRESS_INTERVAL_MS, and always once when the body is fully written.
 */
public class ProgressRequestBody extends RequestBody {

    private static final long PROGRESS_INTERVAL_MS = 200;

    public interface ProgressListener {
        /**
         * @param progress      bytes written so far
         * @param total         body length, -1 if unknown
         * @param timeInterval  milliseconds since the previous report
         * @param bytesInterval bytes written since the previous report
         * @param done          true for the report sent when the whole body is written
         */
        void onProgress(long progress, long total, long timeInterval, long bytesInterval, boolean done);
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final RequestBody delegate;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        CountingSink countingSink = new CountingSink(sink, total);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
        if (!countingSink.doneReported) {
            countingSink.report(SystemClock.elapsedRealtime(), true);
        }
    }

    private final class CountingSink extends ForwardingSink {
        private final long total;
        private long written;
        private long lastReportBytes;
        private long lastReportTime = SystemClock.elapsedRealtime();
        private boolean doneReported;

        CountingSink(Sink delegate, long total) {
            super(delegate);
            this.total = total;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            written += byteCount;
            long now = SystemClock.elapsedRealtime();
            boolean done = total > 0 && written >= total;
            if (done && doneReported) {
                return;
            }
            if (done || now - lastReportTime >= PROGRESS_INTERVAL_MS) {
                report(now, done);
            }
        }

        private void report(long now, final boolean done) {
            final long progress = written;
            final long timeInterval = now - lastReportTime;
            final long bytesInterval = written - lastReportBytes;
            lastReportTime = now;
            lastReportBytes = written;
            if (done) {
                doneReported = true;
            }
            if (listener == null) {
                return;
            }
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress, total, timeInterval, bytesInterval, done);
                }
            });
        }
    }
}
