/*
 * Holds a registration response carrying the number of the next step.
 */
package com.talreren.register;

import com.talreren.network.entity.BaseEntity;

public class RegisterEntity extends BaseEntity {
    /** 下一步流程 */
    public int nextStep;


    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
