/*
 * Source codes for super-like actions, telling top and bottom buttons apart.
 */
package com.talreren.recommend.constants;

public interface RecommendConstants {
    //从顶部的超级喜欢按钮过来
    int SUPER_LIKE_BUTTON_SOURCE_TOP = 3;
    //从底部的超级喜欢按钮过来
    int SUPER_LIKE_BUTTON_SOURCE_BOTTOM = 4;
}
