/*
 * Generic contract: start a motion page with data of type P on a view of type C.
 */
package com.talreren.meet.certification.tencentfacelive;

public interface IMotion<P, C> {
    void startMotionPage(P data, C view);
}
