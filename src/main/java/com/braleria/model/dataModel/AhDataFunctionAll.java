/*
 * Loads all system functions once at construction through TableDB.loadFunction, which gets this
 * object, and keeps them in one list. initFunciton is the entry point that adds each function.
 * getFunctions filters the list by data type, mapping a type name to its index in
 * DataSourceConstant.getTypeData().
 */
package com.braleria.model.dataModel;

import com.braleria.DB.extend.TableDB;
import com.braleria.model.baseModel.DataSourceConstant;

import java.util.Vector;

/**
 * <p>Description: 所有系统函数</p>
 */

public class AhDataFunctionAll {

    private Vector dataFunctions = new Vector(10); //全部函数
    private AhDataFunction item;

    public AhDataFunctionAll() {
        TableDB.loadFunction(this);
    }

    protected void finalize() throws Throwable {
        dataFunctions = null;
        item = null;
        super.finalize();
    }

    /**
     * The type name is matched case-insensitively against getTypeFunction, and its position is
     * compared with each function's getTypeData; for example a match at position 2 returns every
     * function with type 2.
     */
    public Vector getFunctions(String typeData) {
        int count = getTypeFunction().length;
        // Stays 0 when no name matches, so an unknown type name returns the functions of the first
        // type rather than an empty list.
        int type = 0;
        for (int i = 0; i < count; i++) {
            if (getTypeFunction()[i].equalsIgnoreCase(typeData)) {
                type = i;
                break;
            }
        }
        Vector functions = new Vector(10);
        int size = dataFunctions.size();
        for (int i = 0; i < size; i++) {
            AhDataFunction fun = (AhDataFunction) dataFunctions.get(i);
            if (fun.getTypeData() == type)
                functions.add(fun);
        }
        return functions;
    }

    public String[] getTypeFunction() {
        return DataSourceConstant.getTypeData();
    }

    public void initFunciton(int idkey, int typeData, String strFunction,
                             String strName, String title, String strHelp) {
        item = new AhDataFunction(idkey, typeData, strFunction, strName,title, strHelp);
        dataFunctions.add(item);
    }
}
