/*
 * ARouter provider contract that supplies the list of URL strings to intercept.
 */
package com.talreren.common.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface ILoginProvider extends IProvider {

    List<String> getInterceptUrls();
}
