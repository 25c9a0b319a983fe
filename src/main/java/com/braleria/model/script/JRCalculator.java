/*
 * Abstract base for evaluators that carry parameter, variable and field maps, null at first, and
 * define three page-based evaluate methods.
 */
package com.braleria.model.script;

import java.util.Map;

public abstract class JRCalculator {

	protected Map parsm = null;
	protected Map varsm = null;
	protected Map fldsm = null;

	public JRCalculator() {
		parsm = null;
		varsm = null;
		fldsm = null;
	}

	protected abstract Object evaluate(int page) throws Throwable;
	protected abstract Object evaluateEstimated(int page) throws Throwable;
	protected abstract Object evaluateOld(int page) throws Throwable;
}
