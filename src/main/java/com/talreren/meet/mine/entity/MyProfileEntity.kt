/*
 * Holds one member's profile, pairing Int codes such as currLocation, education, height and
 * hometown with nullable String forms, and nesting audit status, questions and lifeStyle entities.
 */
package com.talreren.meet.mine.entity

import com.talreren.network.entity.BaseEntity

data class MyProfileEntity (
        var introduce: String?,
        var age: Int,
        var isAuth: Int,
        var company: String?,
        var constellationString: String?,
        var currLocation: Int,
        var currLocationString: String?,
        var education: Int,
        var educationString: String?,
        var finishSchool: String?,
        var height: Int,
        var heightString: String?,
        var hometown: Int,
        var hometownString: String?,
        var memberId: Long,
        var nickname: String?,
        var occupation: String?,
        var profileAuditStatus: ProfileAuditStatus,
        var questions: List<QuestionContentEntity>,
        var sex: Int,
        var sexString: String?,
        var defaultPhoto: String?,
        var lifeStyle: LifeStyleEntity?,
        var cseeId: String?

) : BaseEntity() {
    /**
     * The key comes from memberId alone, so two profiles with memberId 42 both yield the single
     * key "42".
     */
    override fun uniqueKey(): Array<String> {
        return arrayOf(memberId.toString())
    }
}
