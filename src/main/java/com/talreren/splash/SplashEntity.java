/*
 * Network response entity carrying a splash flash URL and declaring no unique keys.
 */
package com.talreren.splash;

import com.talreren.network.entity.BaseEntity;

public class SplashEntity extends BaseEntity {
    public String flashUrl;
   @Override
   public String[] uniqueKey() {
      return new String[0];
   }
}
