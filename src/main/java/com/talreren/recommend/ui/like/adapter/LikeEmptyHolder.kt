/*
 * Holds the view of LikeAdapter's empty row; a null view fails at the non-null assertion.
 */
package com.talreren.recommend.ui.like.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

internal class LikeEmptyHolder(override val containerView: View?) :
    RecyclerView.ViewHolder(containerView!!),
    LayoutContainer
