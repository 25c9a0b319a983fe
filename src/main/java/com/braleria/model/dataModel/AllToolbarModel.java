/*
 * Builds all toolbar models at once: the constructor passes itself to
 * ToolbarModelDB.initAllToolbarModel. initButtonModel files each button definition it receives
 * under the ToolBarModel that ModelManage holds for that system and toolbar type, creating that
 * model when none exists yet.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.model.Util.ModelManage;

public class AllToolbarModel {
  public AllToolbarModel() {
    ToolbarModelDB.initAllToolbarModel(this);
  }

  public void initButtonModel(int idTypeToolbar,int idkey,String name,String title,String tip,
                              String Mnemonic,String iconName,int lngOrder,String actionName,
                              String actionClass,boolean isInitEnable,boolean isVisible,
                              int tabIndex,boolean isSaveLog,int modelOperationID,
                              String VisibleExpress,String BaseEnableExpress,String EnableExpress,
                              boolean isInToolbarShow,int lngMenu,String MenuMnemonic,
                              int keyStork,int KeyMask,String menuText,String extendCondtion,
                              String updateCol,String updateValue,int refActionID,int idStateAction,
                              boolean isMoveOut,boolean isAllChild,String name2,String beforeMessage,
                              int idToolbarGroup,String ToolbarGroup,int idBusiness,
                              boolean isControl,boolean isLnkEdit,boolean isPopMenu,
                              String afterMessage,int idSystem,boolean isDclick,
                              boolean isWebShow,boolean isItem,int idEdit,
                              String editTitle,int idSystemSource,String content){

    // Buttons sharing idSystem and idTypeToolbar go into one model. If getToolbarModel finds none
    // for the pair, a new ToolBarModel is made with a null third argument and registered through
    // ModelManage.pushModel under TOOLBAR before the button is added.
    ToolBarModel toolbarmodel = ModelManage.getToolbarModel(idSystem, idTypeToolbar);
    if (toolbarmodel == null) {
        toolbarmodel = new ToolBarModel(idTypeToolbar,idSystem,null);
        ModelManage.pushModel(ModelManage.TOOLBAR, idSystem, idTypeToolbar, toolbarmodel);
    }
    // Forwards every argument, unchanged and in the same order, to the model's own
    // initButtonModel, which receives the button's full definition.
    toolbarmodel.initButtonModel(idTypeToolbar,idkey,name,title,tip,
                              Mnemonic,iconName,lngOrder,actionName,
                              actionClass,isInitEnable,isVisible,
                              tabIndex,isSaveLog,modelOperationID,
                              VisibleExpress,BaseEnableExpress,EnableExpress,
                              isInToolbarShow,lngMenu,MenuMnemonic,
                              keyStork,KeyMask,menuText,extendCondtion,
                              updateCol,updateValue,refActionID,idStateAction,
                              isMoveOut,isAllChild,name2,beforeMessage,
                              idToolbarGroup,ToolbarGroup,idBusiness,
                              isControl,isLnkEdit,isPopMenu,
                              afterMessage,idSystem,isDclick,
                              isWebShow,isItem,idEdit,
                              editTitle,idSystemSource,content);

  }

}
