/*
 * Gathers negative integer identifiers for toolbar types and picks one from the ids of the bill,
 * report or list a window shows. All members used are static. getToolbarID returns some of these
 * constants as literals, and 0 when none applies.
 */
package com.braleria.model.Util;

public class ITypeToolbar
{

    /**
     * Every constant is negative and no two share a value, so 0 can stand for no toolbar type.
     */
    public static final int ATTACHMENTEDIT = -18;
    public static final int AllBARCODE = -41;
    public static final int BARCODESET = -43;
    public static final int BATCHEDIT = -315;
    public static final int BILLFROM = -3000;
    public static final int COMMEDIT = -10;
    public static final int COMPANYMANAGER = -160;
    public static final int DATACHANGELOG = -150;
    public static final int DESIGNMEMU = -300;
    public static final int EDITFROM = -310;
    public static final int EDITTABLE = -26;
    public static final int EDITTOOLBAR = -23;
    public static final int EXTBASETOOLBAR = -110;
    public static final int EXTTOOLBAR = -100;
    public static final int FILEOPEN = -4;
    public static final int HOMETOOLS = -400;
    public static final int LISTBILLFROM = -2300;
    public static final int LISTCalendar = -2100;
    public static final int LISTFROM = -2000;
    public static final int LISTGANTT = -2500;
    public static final int LISTMUITTOMUIT = -2400;
    public static final int LISTTREEFROM = -2200;
    public static final int MANAGERTABLE = -27;
    public static final int MANAGESET = -7;
    public static final int MENUTREE = -21;
    public static final int MENUTREEEDIT = -3;
    public static final int MUITEDIT = -25;
    public static final int OPERATIONLOG = -140;
    public static final int PROCESSEDIT = -19;
    public static final int RECENTLYOPERATION = -24;
    public static final int REFACTIONEDIT = -17;
    public static final int REFERENCEEDIT = -20;
    public static final int REFERENCEFROM = -22;
    public static final int REPORTEDIT = -14;
    public static final int REPORTPANEL = -1000;
    public static final int REPORTPANELIMAGE = -1200;
    public static final int REPORTTOOLBAREDIT = -15;
    public static final int SMSOUT = -51;
    public static final int SYSTEMLIST = -320;
    public static final int TOOLBAREDIT = -2;
    public static final int TOOLBAREXTENDEDIT = -16;
    public static final int TOOLBARGROUP = -120;
    public static final int TYPEEDIT = -13;
    public static final int TYPEGUIMENU = -1;
    public static final int TYPEMENU = -8;
    public static final int TYPEREPORT = -12;
    public static final int USERDEFEXE = -11;
    public static final int USERDEFSET = -9;
    public static final int USERMENUSETTING = -30;
    public static final int USERSETTING = -6;
    public static final int WF_ACTIVITY = -62;
    public static final int WF_CONTROL = -61;
    public static final int WF_SEE = -65;
    public static final int WF_START = -63;
    public static final int WF_WFWORK = -64;
    public static final int WF_WORKACTION = -66;
    public static final int WORKFLOW = -60;

    public ITypeToolbar()
    {
    }

    /**
     * Checks in a fixed order. A positive billid wins, then a report (roporttype at least 0 and a
     * positive reportid), then a list (listtype at least 0 and a positive listid). For example,
     * (2, 5, 0, 7, 0) gives -1200, REPORTPANELIMAGE, and (-1, 0, 3, 4, 0) gives -2300,
     * LISTBILLFROM.
     */
    public static int getToolbarID(int roporttype, int reportid, int listtype, int listid, int billid)
    {
        // The literals equal the named constants. A bill gives BILLFROM. List types 0 and 1 give
        // LISTFROM, 2 gives LISTTREEFROM, 3 LISTBILLFROM, 4 LISTMUITTOMUIT, 5 LISTGANTT and 6
        // LISTCalendar.
        int toolbarid = 0;
        if(billid > 0)
            toolbarid = -3000;
        else
        if(roporttype > -1 && reportid > 0)
        {
            // Report type 2 selects REPORTPANELIMAGE, and every other non-negative type gives
            // REPORTPANEL.
            if(roporttype == 2)
                toolbarid = -1200;
            else
                toolbarid = -1000;
        } else
        if(listtype > -1 && listid > 0)
            if(listtype == 0 || listtype == 1)
                toolbarid = -2000;
            else
            if(listtype == 2)
                toolbarid = -2200;
            else
            if(listtype == 3)
                toolbarid = -2300;
            else
            if(listtype == 4)
                toolbarid = -2400;
            else
            if(listtype == 5)
                toolbarid = -2500;
            else
            if(listtype == 6)
                toolbarid = -2100;
        // A list type above 6 leaves the result at 0 even with a positive listid, as does a call
        // where none of the ids is positive.
        return toolbarid;
    }
}
