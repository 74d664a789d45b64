/*
 * Builds a data-system config on DSDefaultConfig that overrides only the domain and the app type
 * with fixed strings; each call returns a new anonymous instance.
 */
package com.talreren.common.framework.datasystem;

import com.talreren.lib.datasystem.config.DSDefaultConfig;
import com.talreren.lib.datasystem.config.IDSConfig;

public class DataSystemConfigInit {

    public IDSConfig configInit(){
        return new DSDefaultConfig(){
            @Override
            public String getDomain() {
                return "cdnlog.example";
            }

            @Override
            public String getAppType(){
                return "xj";
            }
        };
    }
}
