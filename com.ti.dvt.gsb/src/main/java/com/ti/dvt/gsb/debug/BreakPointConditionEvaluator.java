/*
 * Decides whether a breakpoint condition holds for one set of input fields, using the data model's
 * expression parser. A condition is parsed against a channel format and a data model before it is
 * evaluated. A parse failure, or any result other than a BooleanFlag whose flag is set, counts as
 * false.
 */
package com.ti.dvt.gsb.debug;

import com.ti.dvt.datamodel.core.BooleanFlag;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.expressionParser.ExpressionParser;
import com.ti.dvt.datamodel.expressionParser.ParseException;

public class BreakPointConditionEvaluator extends ExpressionParser {
	public BreakPointConditionEvaluator(){};
	
	/**
	 * Builds and parses a new parser on each call, so the text is parsed again every time and this
	 * instance's own parsed expression is not used.
	 */
	public boolean evaluateCondition(String condition, IChannelDescriptor fmt, DataModel datamodel, IDataField[] input){
		
		ExpressionParser xp = new ExpressionParser();
		
		xp.setExpression(condition);
		try {
			xp.parseExpression(fmt, datamodel);
		} catch (ParseException e) {
			return false;
		}
		
		Object result =xp.evaluate(input);
		
		//if result flag is true return true otherwise return false
		if(result instanceof BooleanFlag)
			if(((BooleanFlag)result).getFlag())
				return true;
			else
				return false;
		else
			return false;
	}
	
	/**
	 * Uses the expression this instance already holds, so setExpression and parseExpression must
	 * have run on it first.
	 */
	public boolean evaluateInput(IDataField[] input){
		Object result =evaluate(input);
		
		//if result flag is true return true otherwise return false
		if(result instanceof BooleanFlag)
			if(((BooleanFlag)result).getFlag())
				return true;
			else
				return false;
		else
			return false;
	}
	public static boolean validateCondition(String condition, IChannelDescriptor fmt, DataModel datamodel){
		ExpressionParser xp = new ExpressionParser();
		
		xp.setExpression(condition);
		try {
			xp.parseExpression(fmt, datamodel);
		} catch (ParseException e) {
			return false;
		}
		
		return true;
	}
}
