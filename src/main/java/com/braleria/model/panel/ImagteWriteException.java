/*
 * Checked exception raised when an image cannot be written, created with or without a message.
 */
package com.braleria.model.panel;

/**
 *   写图片异常
 */
@SuppressWarnings("serial")
public class ImagteWriteException
        extends Exception {

    public ImagteWriteException(String msg) {
        super(msg);
    }

    public ImagteWriteException() {
    }
}
