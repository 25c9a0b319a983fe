/*
 * Sets the enabled state of menu items and toolbar components, and the visible flag of button
 * models, from the button models of a ToolBarModel. The three public change methods choose the
 * button list, filtered by context when it is non-blank, and pass it to one of two runExpress
 * overloads. The Java argument type picks the overload: a Vector goes to the menu version and a
 * ToolBarModelPanel to the toolbar version. With isNeedRun false, each button's stored enabled
 * flag is applied directly. Otherwise the non-blank enable expressions are resolved through
 * Env.getExpress, evaluated together in one EnvRun, written back into the models and pushed onto
 * the matching components. setToolbarVisible follows the same collect, run and write-back path for
 * visible expressions but only updates the models.
 */
package com.braleria.model.Util;

import com.braleria.model.baseGui.AMenu;
import com.braleria.model.dataModel.AButtonModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.panel.ToolBarModelPanel;

import java.awt.Component;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuToolbarVisibleManger {


    /**控制菜单的是否可用
     */
    public static void changeMenuEnable(String context, ToolBarModel toolbarModel, Properties ctx, Vector menus, boolean isNeedRun) {
        Vector expressButton = null;
        try {
            // A null model or ctx returns quietly. A null context is dereferenced by trim first,
            // so it throws, and the catch below logs it.
            if (null == toolbarModel || null == ctx)
                return;

            //取出这个工具条里需要判断的Button
            if (context.trim().length() > 0)
                expressButton = toolbarModel.getEnableExpressButtonModel(context);
            else
                expressButton = toolbarModel.getEnableExpressButtonModel();
            //取出所有需要控制的表达式，并塞入envrun统一运行
            runExpress(expressButton, toolbarModel, ctx, menus, isNeedRun);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.error("changeMenuEnable", ex);
        } finally {
            expressButton = null;
        }
    }


    /**监控一个PopupMenu，菜单的是否可用
     */
    public static void changePopupMenuEnable(String context, ToolBarModel toolbarModel, Properties ctx, JPopupMenu menu, boolean isNeedRun) {
        Vector expressButton = null;
        try {
            if (null == toolbarModel || null == ctx || null == menu)
                return;
            // An empty popup returns before any button model is read or changed.
            int size = menu.getComponentCount();
            if (size == 0)
                return;
            if (context.trim().length() > 0)
                expressButton = toolbarModel.getEnableExpressButtonModel(context);
            else
                expressButton = toolbarModel.getEnableExpressButtonModel();
            // Wrapping the single popup in a Vector reuses the Vector overload; there
            // setMenuEnable sends any element that is not an AMenu to the JPopupMenu branch.
            Vector temp = new Vector(2);
            temp.add(menu);
            runExpress(expressButton, toolbarModel, ctx, temp, isNeedRun);

        }
        catch (Exception ex) {
            Log.error("changePopupMenuEnable", ex);

        } finally {
            expressButton = null;
        }
    }

    /**
     * Works like changeMenuEnable but targets a toolbar panel, and it returns early when the
     * toolbar model has zero rows.
     */
    public static void changeToolbarEnable(String context, ToolBarModel toolbarModel, Properties ctx, ToolBarModelPanel toolbar, boolean isNeedRun) {
        Vector expressButton = null;
        try {
            if (null == toolbarModel || null == ctx)
                return;
            int size = toolbarModel.getRowCount();
            if (size == 0)
                return;
            if (context.trim().length() > 0)
                expressButton = toolbarModel.getEnableExpressButtonModel(context);
            else
                expressButton = toolbarModel.getEnableExpressButtonModel();
            runExpress(expressButton, toolbarModel, ctx, toolbar, isNeedRun);
        }
        catch (Exception ex) {
            Log.error("changeToolbarEnable", ex);
        } finally {
            expressButton = null;
        }
    }

    /**
     * For menus, each button's enabled state is applied by matching its name; the result of an
     * evaluated expression also updates the model.
     */
    private static void runExpress(Vector expressButton, ToolBarModel toolbarModel, Properties ctx, Vector menus, boolean isNeedRun) {
        //取出所有需要控制的表达式，并塞入envrun统一运行
        AButtonModel buttonModel;
        int size = expressButton.size();
        // Without a run, the flag already stored in each model is applied as-is, which replays the
        // results of an earlier run.
        if (!isNeedRun) {
            for (int i = 0; i < size; i++) {
                buttonModel = (AButtonModel) expressButton.elementAt(i);
                boolean isEnable = buttonModel.isEnable();
                String name = buttonModel.getName();
                setMenuEnable(name, isEnable, menus);
            }
            return;
        }
        String express;
        // All items go into one EnvRun so runValue evaluates them in a single pass. A button is
        // added only when both its raw expression and the resolved expression are non-blank, so
        // buttons without an expression keep their model state and their menu items are not
        // touched.
        EnvRun EnvItems = new EnvRun("");
        for (int i = 0; i < size; i++) {
            buttonModel = (AButtonModel) expressButton.elementAt(i);
            express = buttonModel.getWholeEnableExpress();
            EnvItem item;
            if (express.trim().length() > 0) {
                // The EnvItem carries its button model so the result loop can recover it through
                // getMyObject.
                item = new EnvItem(buttonModel, true);
                item.setName(buttonModel.getName());
                String expressValue = Env.getExpress(express, ctx, toolbarModel.getVisit());
                if (expressValue.trim().length() > 0) {
                    item.setExpress(expressValue);
                    EnvItems.addField(item);
                }
            }
        }
        //统一运行表达式
        EnvItems.runValue();
        // size now counts the evaluated items, which can be fewer than the buttons, for example 2
        // out of 5 when only two have expressions.
        size = EnvItems.getSize();
        for (int i = 0; i < size; i++) {
            EnvItem item = EnvItems.getField(i);
            buttonModel = (AButtonModel) item.getMyObject();
            boolean isEnable = item.getBooleanValue();
            // Storing the result in the model is what a later call with isNeedRun false reapplies.
            buttonModel.setEnable(isEnable);
            String name = buttonModel.getName();
            setMenuEnable(name, isEnable, menus);
        }
        EnvItems = null;
    }

    /**
     * Same steps as the menu overload; only the target and the component name differ.
     */
    private static void runExpress(Vector expressButton, ToolBarModel toolbarModel, Properties ctx, ToolBarModelPanel toolbar, boolean isNeedRun) {
        //取出所有需要控制的表达式，并塞入envrun统一运行
        AButtonModel buttonModel;
        int size = expressButton.size();
        if (!isNeedRun) {
            for (int i = 0; i < size; i++) {
                buttonModel = (AButtonModel) expressButton.elementAt(i);
                boolean isEnable = buttonModel.isEnable();
                // Toolbar components are looked up by the button name with "but" in front, so a
                // button named "save" maps to component "butsave".
                String name = new StringBuffer("but").append(buttonModel.getName()).toString();
                setToolbarEnable(name, isEnable, toolbar);
            }
            return;
        }
        String express;
        EnvRun EnvItems = new EnvRun("");
        for (int i = 0; i < size; i++) {
            buttonModel = (AButtonModel) expressButton.elementAt(i);
            express = buttonModel.getWholeEnableExpress();
            EnvItem item;
            if (express.trim().length() > 0) {
                item = new EnvItem(buttonModel, true);
                item.setName(buttonModel.getName());
                String expressValue = Env.getExpress(express, ctx, toolbarModel.getVisit());
                if (expressValue.trim().length() > 0) {
                    item.setExpress(expressValue);
                    EnvItems.addField(item);
                }
            }
        }
        //统一运行表达式
        EnvItems.runValue();
        size = EnvItems.getSize();
        for (int i = 0; i < size; i++) {
            EnvItem item = EnvItems.getField(i);
            buttonModel = (AButtonModel) item.getMyObject();
            boolean isEnable = item.getBooleanValue();
            buttonModel.setEnable(isEnable);
            String name = new StringBuffer("but").append(buttonModel.getName()).toString();
            setToolbarEnable(name, isEnable, toolbar);
        }
        EnvItems = null;
    }

    /**
     * Scans only the popup's direct children, compares names ignoring case, and enables or
     * disables the first match. It returns false when no child matches so the caller moves on to
     * the next menu.
     */
    private static boolean setMenuEnable(
            String name, boolean isEnable, JPopupMenu menu){
        int size = menu.getComponentCount();
        for (int i = 0; i < size; i++) {
            Component menuitem = menu.getComponent(i);
            if (null != menuitem) {
                String componentName = menuitem.getName();
                if (null != componentName &&
                        componentName.equalsIgnoreCase(name)) {
                    menuitem.setEnabled(isEnable);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the menus in order and stops at the first one that holds the name, so a name present
     * in two menus changes only in the first. An element that is neither an AMenu nor a JPopupMenu
     * fails the cast, and the public caller's catch logs it.
     */
    private static void setMenuEnable(String name, boolean isEnable, Vector menus) {
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            Object obj = menus.get(i);
            if (obj instanceof AMenu) {
                AMenu menu = (AMenu) obj;
                if (null != menu) {
                    JMenuItem item = menu.getMenu(name);
                    if (null != item) {

                        item.setEnabled(isEnable);
                        return;
                    }
                }
            } else {
                JPopupMenu menu = (JPopupMenu) obj;
                boolean isTrue = setMenuEnable(name,isEnable,menu);
                if(isTrue) return;
            }
        }

    }
    /**
     * A null toolbar or a name with no component is ignored.
     */
    private static void setToolbarEnable(String name, boolean isEnable, ToolBarModelPanel toolbar) {
        Component item;
        if (null != toolbar) {
            item = toolbar.getComp(name);
            if (item != null)
                item.setEnabled(isEnable);
        }
    }


    /**
     * Evaluates the visible expressions and stores each result with setVisible on the model; no
     * component is changed here. There is no null check, so a null model throws inside the try and
     * is only logged.
     */
    public static void setToolbarVisible(ToolBarModel toolbarModel, Properties ctx) {
        Vector expressButton = null;
        try {
            expressButton = toolbarModel.getVisibleButtonModel();
            int size = expressButton.size();
            String express;
            EnvItem item;
            EnvRun EnvItems = new EnvRun("");
            for (int i = 0; i < size; i++) {
                AButtonModel buttonModel = (AButtonModel) expressButton.elementAt(i);

                express = buttonModel.getVisibleExpress();
                if (express.trim().length() > 0) {
                    item = new EnvItem(buttonModel, true);
                    item.setName(buttonModel.getName());
                    String expressValue = Env.getExpress(express, ctx, toolbarModel.getVisit());
                    if (expressValue.trim().length() > 0) {
                        item.setExpress(expressValue);
                        EnvItems.addField(item);
                    }
                }
            }
            // Buttons with blank or empty-resolving expressions never reach this run, so their
            // visible flag is left as it was.
            EnvItems.runValue();

            size = EnvItems.getSize();
            for (int i = 0; i < size; i++) {
                item = EnvItems.getField(i);
                AButtonModel buttonModel = (AButtonModel) item.getMyObject();
                boolean isEnable = item.getBooleanValue();
                buttonModel.setVisible(isEnable);
            }
            EnvItems = null;
        } catch (Exception ex) {
            Log.error("setToolbarVisible", ex);
        } finally {
            expressButton = null;
        }
    }


}
