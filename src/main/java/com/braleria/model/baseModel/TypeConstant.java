/*
 * Integer codes 0 to 7 for model kinds; threeModelDataSource tags its title model TYPEREFERENCE
 * and its total model TYPEFIND.
 */
package com.braleria.model.baseModel;

public interface TypeConstant {
    int TYPEREPORT = 0;
    int TYPEREFERENCE = 1;
    int TYPEFIND = 2;
    int TYPELIST = 3;
    int TYPEEDIT = 4;
     int TYPEBILL =5;
     int TYPEPROCESS = 6;
     int TYPEMULTI = 7;
}
