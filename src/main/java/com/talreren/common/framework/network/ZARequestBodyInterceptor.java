/*
 * Adds a "data" parameter holding the account provider's black box value to requests whose path
 * matches a listed entry, and leaves all other requests as they are. The path lists come from the
 * login provider and the account provider, both fetched through ARouter on each request. GET
 * requests get the value in the query string; other requests get it in a form body when the body
 * is a form or empty.
 */
package com.talreren.common.framework.network;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.base.util.StringUtils;
import com.talreren.common.iprovider.ILoginProvider;
import com.talreren.common.iprovider.account.IAccountProvider;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 添加用户黑匣子
 */
public class ZARequestBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Without a black box, or without the account provider, the request goes on unchanged.
        String blackBox = getBlackBox();
        if (blackBox == null) {
            // 黑匣子数据为null，不需要做黑匣子业务处理
            return chain.proceed(request);
        }

        Request requestNew = null;
        String path = request.url().encodedPath();
        if (isInterceptPath(path)) {
            //需要拦截请求
            if (request.method().equals("GET")) {
                // setQueryParameter replaces any existing "data" values rather than adding a
                // second one.
                HttpUrl.Builder urlBuilder = request.url().newBuilder().setQueryParameter("data", blackBox);
                requestNew = request.newBuilder().method(request.method(), request.body()).url(urlBuilder.build()).build();
            } else {
                RequestBody oldBody = request.body();
                // A form body is copied field by field with "data" appended, and the request is
                // rebuilt with post, so its method becomes POST.
                if (oldBody instanceof FormBody) {
                    FormBody oldFormBody = (FormBody) oldBody;
                    FormBody.Builder builder = new FormBody.Builder();
                    if (oldFormBody != null) {
                        int size = oldFormBody.size();
                        for (int i = 0; i < size; i++) {
                            builder.add(oldFormBody.name(i), oldFormBody.value(i));
                        }
                    }
                    builder.add("data", blackBox);
                    requestNew = request.newBuilder()
                            .post(builder.build())
                            .build();
                } else if (oldBody == null || oldBody.contentLength() == 0) {
                    //非表单请求,新建一个BODY
                    FormBody.Builder builder = new FormBody.Builder();
                    // A missing or zero-length body is replaced by a form holding only "data"; a
                    // body with content that is not a form, or whose length is unknown (-1),
                    // leaves the request unchanged.
                    builder.add("data", blackBox);
                    FormBody newFormBody = builder.build();
                    requestNew = request.newBuilder().post(newFormBody).build();
                }
            }
        }
        return chain.proceed(requestNew == null ? request : requestNew);
    }

    /**
     * 判断当前请求的接口是否需要拦截
     */
    private boolean isInterceptPath(String path) {
        // Matching is by substring of the encoded path, so "/api/login/userLogin.do" matches an
        // entry "login/userLogin.do"; the login provider's list is checked before the account
        // provider's.
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // getConfirmInterceptList is called again for the loop, so the provider is looked up
        // twice.
        if (getConfirmInterceptList() != null) {
            for (String tempPath : getConfirmInterceptList()) {
                if (path.contains(tempPath)) {
                    return true;
                }
            }
        }
        if (getInterceptUrlList() != null) {
            for (String tempPath : getInterceptUrlList()) {
                if (path.contains(tempPath)) {
                    return true;
                }
            }
        }

        return false;
    }

    private String getBlackBox() {
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
        if (provider != null) {
            return provider.getBlackBox();
        }
        return null;
    }

    private List<String> getInterceptUrlList(){
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
        if(provider != null){
            return provider.getInterceptUrlList();
        }
        return null;
    }

    /**
     * 需要提前拦截的接口列表
     * @return
     */
    private List<String> getConfirmInterceptList(){
        ILoginProvider provider = (ILoginProvider) ARouter.getInstance().build("/module_login/provider/LoginProvider").navigation();
        if (provider != null) {
            return provider.getInterceptUrls();
        }
        return null;
    }
}
