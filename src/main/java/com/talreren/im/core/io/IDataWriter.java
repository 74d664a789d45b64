/*
 * Contract for writing one package to the connection and releasing the writer.
 */
package com.talreren.im.core.io;

import com.talreren.im.core.model.MsgDataPackage;

/**
 * socket 数据Writer
 */
public interface IDataWriter {

    void writeData(MsgDataPackage msgDataPackage) throws Exception;

    void release();
}
