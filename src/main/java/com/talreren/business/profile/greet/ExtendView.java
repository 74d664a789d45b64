/*
 * View callbacks that a presenter calls when relation details load and when a greeting succeeds.
 */
package com.talreren.business.profile.greet;

import com.talreren.base.frame.view.BaseView;
import com.talreren.business.profile.entity.RelationDetailEntity;

public interface ExtendView  extends BaseView {

    void getRelationDetailSuc(RelationDetailEntity relationType);

    void greetSuc();
}
