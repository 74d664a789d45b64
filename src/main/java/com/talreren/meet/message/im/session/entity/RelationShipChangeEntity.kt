/*
 * Serializable holder for a relationship change notice, with integer codes for its type.
 */
package com.talreren.meet.message.im.session.entity

import java.io.Serializable

/**
 * Values expected in the type field.
 */
const val RELATIONSHIP_CHANGE_NOTIFICATION_REMOVE = 3
const val RELATIONSHIP_CHANGE_NOTIFICATION_CHANGE = 4
const val RELATIONSHIP_CHANGE_NOTIFICATION_PROLONG = 1
const val RELATIONSHIP_CHANGE_NOTIFICATION_RESTART = 2

/**
 * Every field is nullable and defaults to zero.
 */
class RelationShipChangeEntity(
        var memberId:Long? = 0L,
        var objectId:Long? = 0L,
        var relationId:Long? = 0L,
        var type:Int? = 0,
        var newRelationStatus:Int? = 0
):Serializable
