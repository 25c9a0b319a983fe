/*
 * Checked exception raised when an image cannot be read, with or without a message.
 */
package com.braleria.model.panel;

/**
 读取图片异常
 */
@SuppressWarnings("serial")
public class ImageReadException
        extends Exception {

    public ImageReadException(String msg) {
        super(msg);
    }

    public ImageReadException() {
    }
}
