/*
 * Gives every profile-editing fragment the activity-scoped EditProfileViewModel, so sibling
 * editors in one activity share an instance. Each subclass must report its edit type.
 */
package com.talreren.meet.mine.ui.fragment

import androidx.fragment.app.activityViewModels
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.meet.mine.viewmodel.EditProfileViewModel

/**
 * <p>
 * 编辑个人资料的基础界面
 */
abstract class BaseEditProfileFragment : BaseFragment() {

    val editProfileViewModel: EditProfileViewModel by activityViewModels()

    abstract fun editType(): Int
}
