package com.braleria.model.billModel;

import com.braleria.model.baseModel.AhTableModel;

/**
 * The edit fields of a form (or of one field group) laid out on the form designer's panel.
 */
public class FormFieldModel extends AhTableModel {

	public FormFieldModel() {
		super();
	}

	public EditField getField2(int index) {
		if (index < 0 || index >= getFields().size()) {
			return null;
		}
		return (EditField) getFields().get(index);
	}
}
