/*
 * Turns an image URI into a local file path off the main thread and reports the result through
 * IFetchResult. A file: URI maps straight to its path. Any other URI is downloaded as a file
 * through Glide inside a UseCase on the io scheduler, and results come back on the main thread.
 * The reported path is either an absolute path or an empty string on any failure.
 */
package com.talreren.common.imageloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talreren.base.util.StringUtils;
import com.talreren.common.framework.use_case.Callback;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 功能描述：基于glide图片加载
 */
public class BitmapFetcher {

    private static final String File_SCHEME = "file";

    private static File download(Context context, Uri uri) throws ExecutionException, InterruptedException {
        File localFile = null;
        // The file-scheme shortcut does not check that the file exists here. onNext checks
        // exists() later and reports an empty string if the file is missing.
        if (uri != null && File_SCHEME.equals(uri.getScheme()) && uri.getPath() != null) {
            localFile = new File(uri.getPath());
            return localFile;
        }
        RequestBuilder<File> builder = Glide.with(context)
                .asFile()
                .load(uri);
        // Blocks until Glide finishes, so this must run off the main thread, which the io
        // scheduler in downloadImage provides.
        return builder.submit().get();
    }

    public static void downloadImage(Context context, String url, final IFetchResult result) {
        // An empty url reports an empty path at once, with no onProgress calls.
        if (StringUtils.isEmpty(url)) {
            result.onResult("");
            return;
        }
        downloadImage(context, Uri.parse(url), result);
    }

    public static void downloadImage(final Context context, final Uri uri, final IFetchResult loadFileResult) {
        UseCaseUtil.with()
                .exe(new UseCase<File>() {
                    @Override
                    public File exe() {
                        // Exceptions are swallowed and null is returned. The builder delivers that
                        // as onNext(null), which becomes an empty path.
                        File file = null;
                        try {
                            file = download(context, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return file;
                    }
                }).callback(new Callback<File>() {
            @Override
            public void onNext(File file) {
                if (loadFileResult != null) {
                    if (file != null && file.exists()) {
                        loadFileResult.onResult(file.getAbsolutePath());
                    } else {
                        loadFileResult.onResult("");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loadFileResult.onResult("");
            }

            @Override
            public void onBegin() {
                if (loadFileResult != null) {
                    loadFileResult.onProgress(0);
                }
            }

            @Override
            public void onEnd() {
                if (loadFileResult != null) {
                    loadFileResult.onProgress(100);
                }
            }
        });
    }
}
