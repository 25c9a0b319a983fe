/*
 * Exposes the AhTableModel behind a lookup so callers can read it.
 */
package com.braleria.model.lInterface;

import com.braleria.model.baseModel.AhTableModel;

public interface ILookupModel {
    
    public AhTableModel getTableModel();
}
