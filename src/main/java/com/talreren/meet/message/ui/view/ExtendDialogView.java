package com.talreren.meet.message.ui.view;

import com.talreren.base.frame.view.BaseView;
import com.talreren.meet.message.ui.entity.ExtendEntity;

public interface ExtendDialogView extends BaseView {
    void getExtendSuc(ExtendEntity entity);
    void extendSuc();
}
