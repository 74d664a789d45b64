package com.talreren.common.widget.recycler_view;

import com.talreren.common.framework.network.ZAResponse;

/**
 * One page of a swipe list answer: the paged list payload (list, hasNext) under the name the swipe
 * view classes use.
 */
public class SwipeListEntity<E> extends ZAResponse.ListData<E> {
  private static final long serialVersionUID = 1L;
}
