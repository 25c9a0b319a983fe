/*
 * Pairs a system key with its display name; hashCode is the key and toString yields the name for
 * display.
 */
package com.braleria.model.dataModel;

public class AhSystem
{
    private int idSystem = 0;
    private String systemName = "";

    public AhSystem(int keyid, String name)
    {
        idSystem = keyid;
        systemName = name;
    }

    public int getKeyID()
    {
        return idSystem;
    }

    public String getName()
    {
        return systemName;
    }

    public int hashCode()
    {
        return idSystem;
    }

    public String toString()
    {
        return systemName;
    }
}
