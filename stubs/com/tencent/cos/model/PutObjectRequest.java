// Stand-in for com.tencent.cos.model.PutObjectRequest (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos.model;

/**
 * Upload of one local file to {@code bucket}/{@code cosPath}.
 */
public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private String insertOnly;
    private boolean sliceFlag;
    private int slice_size;
    private String sha;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /** "1": fail if the object exists; "0": overwrite. */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    public void setSlice_size(int slice_size) {
        this.slice_size = slice_size;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    /** Lower-case hex SHA-1 of the file, checked by the service against what arrives. */
    public String getSha() {
        return sha;
    }
}
