/*
 * Orders arbitrary values for sorting. comp ranks two objects, with null and blank text lowest,
 * numbers by double value within 1e-7, dates by milliseconds, false before true, and anything else
 * by its toString text. sortVector exchange-sorts a copy of a vector with comp, in either
 * direction, and returns the result in a new vector.
 */
package com.braleria.model.baseModel;

import java.util.Date;
import java.util.Vector;

public class ModelUtil {
    public ModelUtil() {
    }

    /**
     * Returns negative, zero or positive like compareTo. For example, comp("", 0) is 0 and
     * comp("", 5) is -1, comp(3, 3.00000005) is 0, comp(true, false) is 1, and comp(10, "9")
     * compares text and is negative because "1" sorts before "9".
     */
    public static int comp(Object a, Object b) { // 比较类型相同的对象
        if (a == null || a.toString().trim().length() == 0) {
            if (null == b) {
                return 0;
            }
            else if (b instanceof Number) {
                double t = ( (Number) b).doubleValue();
                // Any number below 1e-7, negatives included, counts as blank here, so a blank a
                // equals 0 or -3 but is below 2.
                if (t < 0.0000001) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
            else if (b instanceof String && b.toString().trim().length() == 0) {
                return 0;
            }
            else if (b == null) {
                return 0;
            }
            return -1;
        }

        // Here a is non-blank, so it ranks above a null or blank b.
        if (b == null || b.toString().trim().length() == 0) {
           return 1;
        }

        if (a instanceof Number && b instanceof Number) {
            double d1 = ( (Number) a).doubleValue();
            double d2 = ( (Number) b).doubleValue();
            if (Math.abs(d1 - d2) < 0.0000001) {
                return 0;
            }
            else if (d1 > d2) {
                return 1;
            }
            else {
                return -1;
            }
        }
        else if (a instanceof Date && b instanceof Date) {
            long d1 = ( (Date) a).getTime();
            long d2 = ( (Date) b).getTime();
            if (d1 == d2) {
                return 0;
            }
            else if (d1 > d2) {
                return 1;
            }
            else {
                return -1;
            }
        }
        else if (a instanceof Boolean && b instanceof Boolean) {
            boolean flag = (Boolean) a;
            boolean flag1 = (Boolean) b;
            if (flag == flag1) {
                return 0;
            }
            else if (flag)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return a.toString().compareTo(b.toString());
        }
    }

    public static Vector sortVector(Vector data, boolean isasc) {
        Object[] objs = data.toArray();
        Vector dataVector = new Vector(10);
        int size = data.size();
        Object temp = null;
        Object temp1 = null;

        // Pass i swaps position i with any later element that sorts before it, which leaves
        // position i final: [3,1,2] ascending becomes [1,3,2], then [1,2,3]. The order of equal
        // elements is not kept, so [2a,2b,1] ends as [1,2b,2a].
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (isasc) {
                    if (comp(objs[i], objs[j]) > 0) {
                        temp = objs[j];
                        temp1 = objs[i];
                        objs[i] = temp;
                        objs[j] = temp1;
                    }
                }
                else {
                    if (comp(objs[i], objs[j]) < 0) {
                        temp = objs[j];
                        temp1 = objs[i];
                        objs[i] = temp;
                        objs[j] = temp1;
                    }
                }
            }
        }
        for (int i = 0; i < size; i++) {
            dataVector.add(objs[i]);
        }

        objs = null;
        return dataVector;
    }

}
