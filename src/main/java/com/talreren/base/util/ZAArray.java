package com.talreren.base.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The project's list type: a plain ArrayList, so it can be used anywhere an ArrayList is expected
 * (and is built by Gson like one).
 */
public class ZAArray<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public ZAArray() {
        super();
    }

    public ZAArray(int initialCapacity) {
        super(initialCapacity);
    }

    public ZAArray(Collection<? extends E> c) {
        super(c);
    }
}
