package com.talreren.common.widget.linear_view.entity;

import com.talreren.common.framework.network.ZAResponse;

/**
 * One page of a paged list answer, as the list screens and models name it: the page's items
 * ({@code list}) and whether another page follows ({@code hasNext}), both from
 * {@link ZAResponse.ListData}.
 */
public class ResultEntity<E> extends ZAResponse.ListData<E> {
    private static final long serialVersionUID = 1L;
}
