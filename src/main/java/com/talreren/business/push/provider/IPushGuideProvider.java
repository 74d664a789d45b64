/*
 * Router-provided service interface whose one method reports push statistics.
 */
package com.talreren.business.push.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPushGuideProvider extends IProvider {
    void statisticsPush();
}
