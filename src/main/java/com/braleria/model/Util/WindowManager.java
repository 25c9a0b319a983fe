package com.braleria.model.Util;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Static, unsynchronized registry that keeps at most one window per key.
 */
public class WindowManager {
    private static Map windows = new HashMap(10);

    /**
     * getWindow
     * @param key Object
     * @return Window
     */
    public static Window getWindow(Object key) {
        return (Window) windows.get(key);
    }


    /**
     * isExist
     * @param key Object
     * @return boolean
     */
    public static boolean isExist(Object key) {
        return windows.containsKey(key);
    }

    /**
     * put
     * @param key Object
     * @param window Window
     */
    public static void put(Object key,Window window) {
        //先移除
        if(isExist(key)) {
            remove(key);
        }
        // Replaces any window already stored under this key.
        windows.put(key, window);
    }

    /**
     * remove
     * @param key Object
     */
    public static void remove(Object key) {
        windows.remove(key);

    }
}
