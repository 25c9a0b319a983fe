/*
 * Declares a getter and setter for a Properties context object.
 */
package com.braleria.model.lInterface;

import java.util.Properties;

public interface IEditDataSource {
	
	java.util.Properties getCtx();
	void setCtx(Properties ctx);
}
