/*
 * Static lookups: getActiveQQ returns a one-element Vector whatever businessID is, and getQQInfo
 * returns an empty string whatever its argument.
 */
package com.braleria.netModel.Control;

import java.util.Vector;

public class ControlCenter{

    public static Vector getActiveQQ(int businessID){
       Vector vt=new Vector(2);
            vt.add("1234556");
        return vt;
    }



    public static String getQQInfo(String qq){
        return "";
    }

}
