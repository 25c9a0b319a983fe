/*
 * Callback interface through which image loading reports progress, indeterminate state and
 * completion.
 */
package com.braleria.model.panel;

/*
    将图像进度的变化通知当前视图(窗体)
 */
public interface ImageProgressListener {
    void complete(Object value);

    void indeterminate(Object value);

    void progress(Object source, float f);
}
