package com.talreren.im.model.base;

import android.os.Parcelable;

/**
 * An IM message: a head plus an optional body.
 */
public interface IMessage extends Parcelable {

    MessageBaseHead getHead();

    Object getBody();
}
