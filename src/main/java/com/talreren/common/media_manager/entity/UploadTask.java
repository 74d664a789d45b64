/*
 * Groups the resources of one upload job, keyed by file path, and derives results from their
 * states. A task-level request counter is compared with each resource's count to tell whether a
 * round is complete. Successful resources are split into ID and name lists ordered by position.
 * Equality and hashing use only the task ID, which is taken from the clock when the task is built.
 */
package com.talreren.common.media_manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadTask implements Serializable {
    public static final int TYPE_IMAGE = 1;//图片
    public static final int TYPE_IMAGE_CHAT = 2;//私信图片
    public static final int TYPE_APP_LOG = 14;//上传应用日志
    private int type;
    private static final long serialVersionUID = 6118897794448578900L;
    /**
     * The ID is the time in milliseconds at construction, so two tasks built in the same
     * millisecond compare equal.
     */
    private long taskID;//任务ID,一次任务里面包含一次或多次上传
    private int requestCount;//请求次数
    private boolean isNotifyServer;//是否已通知服务器
    private boolean isAvatar;//是否是头像
    private Map<String, Resource> resourceMap;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public UploadTask(@Type int type) {
        this.type = type;
        this.taskID = System.currentTimeMillis();
        this.isAvatar = false;
        this.resourceMap = new HashMap<>();
    }

    public void addRequestCount() {
        requestCount++;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void addResource(Resource resource) {
        // A resource whose path is already present replaces the earlier entry, so the same file is
        // never counted twice.
        resourceMap.put(resource.getFilePath(), resource);
    }

    public Resource getResource(String filePath) {
        return resourceMap.get(filePath);
    }

    public long getTaskID() {
        return taskID;
    }

    public void setIsAvatar(boolean isAvatar) {
        this.isAvatar = isAvatar;
    }

    /**
     * The flag is returned as 1 or 0 rather than as a boolean.
     */
    public int getIsAvatar() {
        return this.isAvatar ? 1 : 0;
    }

    public void setNotifyServer(boolean notifyServer) {
        this.isNotifyServer = notifyServer;
    }

    public boolean isNotifyServer() {
        return isNotifyServer;
    }

    public int getType() {
        return type;
    }

    /**
     * Paths come in HashMap iteration order, not by position.
     */
    public List<String> getFilePaths() {
        List<String> list = new ArrayList<>();
        for (String key : resourceMap.keySet()) {
            list.add(resourceMap.get(key).getFilePath());
        }
        return list;
    }

    /**
     * A successful resource with an empty cosName adds its cosID here, and getNameList takes the
     * rest, so each successful resource lands in exactly one list. Example: position 2 is SUCCESS
     * with name a, position 0 is SUCCESS with no name and ID x, and position 1 is FAILED; this
     * gives IDs [x] and names [a].
     */
    public List<String> getIDList() {
        List<String> list = new ArrayList<>();
        List<Resource> resources = getSortedResources();
        for (Resource resouce:
             resources) {
            if (resouce.getState()==Resource.SUCCESS && TextUtils.isEmpty(resouce.getCosName())){
                list.add(resouce.getCosID());
            }
        }
        return list;
    }

    public List<String> getNameList() {
        List<String> list = new ArrayList<>();
        List<Resource> resources = getSortedResources();
        for (Resource resouce: resources) {
            if (resouce.getState()==Resource.SUCCESS && !TextUtils.isEmpty(resouce.getCosName())){
                list.add(resouce.getCosName());
            }
        }
        return list;
    }

    private List<Resource> getSortedResources() {
        List<Resource> resources = new ArrayList<>();
        for (String key : resourceMap.keySet()) {
            resources.add(getResource(key));
        }
        Collections.sort(resources, new Comparator<Resource>() {
            @Override
            public int compare(Resource r1, Resource r2) {
                // Resources sort by ascending position. The sort is stable, so equal positions
                // keep their map iteration order.
                return Integer.valueOf(r1.getPosition()).compareTo(Integer.valueOf(r2.getPosition()));
            }
        });
        return resources;
    }

    public int getResourceCount() {
        return resourceMap == null ? 0 : resourceMap.size();
    }

    public int getSuccessCount() {
        int count = 0;
        for (String key : resourceMap.keySet()) {
            if (resourceMap.get(key).getState() == Resource.SUCCESS) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return 获取上传成功的资源列表
     */
    public List<Resource> getSuccessResource() {
        List<Resource> resources = new ArrayList<>();
        for (String key : resourceMap.keySet()) {
            Resource resource = getResource(key);
            if (resourceMap.get(key).getState() == Resource.SUCCESS) {
                resources.add(resource);
            }
        }
        return resources;
    }

    public boolean isAllSuccess() {
        // An empty task counts as all successful, because 0 equals 0.
        return getResourceCount() == getSuccessCount();
    }

    public boolean isAllRequested() {
        for (String key : resourceMap.keySet()) {
            // Example: if the task count is 2 and the resources have 2, 2 and 1, the result is
            // false. With no resources, the result is true.
            if (resourceMap.get(key).getRequestCount() != requestCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UploadTask) {
            // Tasks are compared by ID only; their resources and flags are ignored.
            return this.getTaskID() == ((UploadTask) obj).getTaskID();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Long.valueOf(taskID).hashCode();
    }
}
