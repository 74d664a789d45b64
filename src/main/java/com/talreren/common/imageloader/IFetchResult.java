/*
 * Callback pair through which BitmapFetcher reports progress and the resulting path.
 */
package com.talreren.common.imageloader;

public interface IFetchResult {

    // 进度，百分比
    void onProgress(int progress);

    // 下载结果，成功：丢个文件地址，失败：传个空字符串""
    void onResult(String path);
}
