/*
 * Contract for objects that can empty their internal name-to-object mapping.
 */
package com.braleria.model.panel;

/*
    清空映射接口
 */
public interface IClearMap {
    void clearMap();
}
