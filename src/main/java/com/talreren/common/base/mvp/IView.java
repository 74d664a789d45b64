package com.talreren.common.base.mvp;

import com.talreren.base.frame.view.BaseView;

/**
 * The view side of the mvp base classes: the app's BaseView under the name the presenters attach.
 */
public interface IView extends BaseView {
}
