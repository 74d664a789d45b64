package com.talreren.network.fileLoad.upload.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * Files to upload plus the service call that sends them. getApi receives one multipart body per
 * file, keyed for a Retrofit @PartMap parameter.
 */
public abstract class UploadInfo<T> {

    private final List<FileAndParamName> files = new ArrayList<>();

    public UploadInfo(FileAndParamName... files) {
        if (files != null) {
            for (FileAndParamName file : files) {
                if (file != null) {
                    this.files.add(file);
                }
            }
        }
    }

    public UploadInfo(List<FileAndParamName> files) {
        if (files != null) {
            for (FileAndParamName file : files) {
                if (file != null) {
                    this.files.add(file);
                }
            }
        }
    }

    public List<FileAndParamName> getFiles() {
        return files;
    }

    public abstract Observable<T> getApi(HashMap<String, RequestBody> fileMap);

    /**
     * One file and the form part name it is sent under.
     */
    public static class FileAndParamName {
        public File file;
        public String paramName;

        public FileAndParamName(File file, String paramName) {
            this.file = file;
            this.paramName = paramName;
        }

        @Override
        public String toString() {
            return "FileAndParamName{" + paramName + "=" + (file == null ? null : file.getPath()) + "}";
        }
    }

    @Override
    public String toString() {
        return "UploadInfo" + Arrays.toString(files.toArray());
    }
}
