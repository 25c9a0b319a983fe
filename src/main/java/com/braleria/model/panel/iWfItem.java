/*
 * Declares no members; implementing classes gain only this type.
 */
package com.braleria.model.panel;

public interface iWfItem {

}
