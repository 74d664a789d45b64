package com.talreren.permission;

import java.util.List;

/**
 * Result callback of a permission request.
 */
public interface Action {

    /**
     * @param permissions the permissions concerned (the granted ones, or the denied ones)
     */
    void onAction(List<String> permissions);
}
