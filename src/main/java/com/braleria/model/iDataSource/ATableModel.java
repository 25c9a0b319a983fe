/*
 * Abstract base that combines the PVTableModel table model with the ITableModel column contract
 * and adds no members of its own.
 */
package com.braleria.model.iDataSource;

import pv.jfcx.PVTableModel;

public abstract class ATableModel
    extends PVTableModel implements ITableModel
{
}
