/*
 * Holds the route path strings for the profile-editing fragments, one for each editable item. They
 * sit in a companion object as compile-time constants, so navigation calls and annotations can
 * refer to them.
 */
package com.talreren.meet.mine.arouter.path

interface EditProfilePath {
    companion object {
        const val COMPANY_FRAGMENT = "/module_mine/mine/CompanyFragment"
        const val EDUCATION_LEVEL_FRAGMENT = "/module_mine/mine/EducationLevelFragment"
        const val HEIGHT_FRAGMENT = "/module_mine/mine/HeightFragment"
        const val PROFESSION_FRAGMENT = "/module_mine/mine/ProfessionFragment"
        const val SCHOOL_FRAGMENT = "/module_mine/mine/SchoolFragment"
        const val HOMETOWN_FRAGMENT = "/module_mine/mine/HometownFragment"
        const val SMOKE_FRAGMENT = "/module_mine/mine/SmokeFragment"
        const val DRINK_FRAGMENT = "/module_mine/mine/DrinkFragment"
        const val MOVEMENT_FRAGMENT = "/module_mine/mine/MovementFragment"
        const val PET_FRAGMENT = "/module_mine/mine/PetFragment"
    }
}
