/*
 * Tests the breakpoint condition language against one three-field format. Each test parses a
 * condition against FORMAT, then either evaluates it on hand-built records or checks the refusal
 * message. The messages fix the column of the problem, counted from 1. The tests also fix operator
 * precedence, associativity and which kinds of operand each operator accepts.
 */
package com.ti.dvt.gsb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ti.dvt.datamodel.core.ChannelDescriptor;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FloatingPoint;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.Label;
import com.ti.dvt.datamodel.core.LongInt;
import com.ti.dvt.datamodel.expressionParser.ParseException;

/**
 * Breakpoint conditions over records of the format index (whole), value (decimal), name (text),
 * parsed and evaluated through BreakPointConditionEvaluator as the breakpoint dialog and the
 * debug run use it.
 */
public class BreakPointConditionEvaluatorTest {

	/**
	 * The field order here is the order in which the unknown-field message lists the fields.
	 */
	private static final IChannelDescriptor FORMAT = new ChannelDescriptor("rec",
			new String[] { "index", "value", "name" },
			new Class<?>[] { LongInt.class, FloatingPoint.class, Label.class });
	private static final DataModel MODEL = new DataModel();

	private static IDataField[] record(long index, double value, String name) {
		return new IDataField[] { new LongInt(index), new FloatingPoint(value), new Label(name) };
	}

	/**
	 * B passes value > 2.5 and name == "b"; A fails both.
	 */
	private static final IDataField[] B = record(2, 3.0, "b");
	private static final IDataField[] A = record(1, 1.0, "a");

	/** Parses into a stored evaluator (failing the test on a parse error) and evaluates it. */
	private static boolean holds(String condition, IDataField[] rec) throws ParseException {
		BreakPointConditionEvaluator evaluator = new BreakPointConditionEvaluator();
		evaluator.setExpression(condition);
		evaluator.parseExpression(FORMAT, MODEL);
		// evaluateInput uses the expression parsed on the line before.
		return evaluator.evaluateInput(rec);
	}

	private static String parseError(String condition) {
		BreakPointConditionEvaluator evaluator = new BreakPointConditionEvaluator();
		evaluator.setExpression(condition);
		try {
			evaluator.parseExpression(FORMAT, MODEL);
		} catch (ParseException e) {
			return e.getMessage();
		}
		// fail throws, so the null return is never reached.
		fail("parsed: " + condition);
		return null;
	}

	@Test
	public void conditionMatchesOnlyItsRecords() {
		BreakPointConditionEvaluator evaluator = new BreakPointConditionEvaluator();
		// evaluateCondition parses and evaluates in one call.
		assertTrue(evaluator.evaluateCondition("value > 2.5 && name == \"b\"", FORMAT, MODEL, B));
		assertFalse(evaluator.evaluateCondition("value > 2.5 && name == \"b\"", FORMAT, MODEL, A));
	}

	@Test
	public void notBindsToParenthesesAndOrIsLoosest() throws ParseException {
		// For B, !(true) is false but 3.0 * 2 == 6 holds; for A, !(false) holds; for index 3 and
		// value 1.0, both sides are false.
		String condition = "!(index >= 2) || value * 2 == 6";
		assertTrue(holds(condition, B));
		assertTrue(holds(condition, A));
		assertFalse(holds(condition, record(3, 1.0, "c")));
	}

	@Test
	public void invalidConditionsAreRefusedWithTheProblem() {
		assertEquals("Unknown field 'valu' at column 1; the fields are: index, value, name", parseError("valu > 1"));
		// The column is one past the last of the 7 characters, where the missing operand should
		// start.
		assertEquals("Syntax error at column 8: unexpected end of expression", parseError("value >"));
		assertFalse(BreakPointConditionEvaluator.validateCondition("valu > 1", FORMAT, MODEL));
		assertFalse(BreakPointConditionEvaluator.validateCondition("value >", FORMAT, MODEL));
		assertTrue(BreakPointConditionEvaluator.validateCondition("value > 1", FORMAT, MODEL));
		assertEquals("Syntax error at column 8: unexpected ')'", parseError("(index))"));
		assertEquals("Syntax error at column 9: text without closing quote", parseError("name == \"b"));
	}

	@Test
	public void precedence() throws ParseException {
		assertTrue(holds("1 + 2 * 3 == 7", A));
		assertTrue(holds("(1 + 2) * 3 == 9", A));
		// Subtraction is left-associative: (10 - 4) - 3 is 3, whereas 10 - (4 - 3) would be 9.
		assertTrue(holds("10 - 4 - 3 == 3", A));
		// && binds tighter: for B, index == 2 already makes the whole true, but with the
		// parentheses name == "x" decides and fails.
		assertTrue(holds("index == 2 || index == 1 && name == \"x\"", B));
		assertFalse(holds("(index == 2 || index == 1) && name == \"x\"", B));
		// Unary minus applies to index before the multiplication: -2 * 2 is -4.
		assertTrue(holds("-index * 2 == -4", B));
	}

	@Test
	public void operatorFamilies() throws ParseException {
		// arithmetic: whole stays whole, a decimal operand or / gives a decimal
		assertTrue(holds("index + value == 5 && index - value == -1 && index * value == 6.0", B));
		// / gives a decimal even for whole operands: 2 / 4 is 0.5 and 7 / 2 is 3.5, not 3.
		assertTrue(holds("index / 4 == 0.5 && 7 / 2 == 3.5", B));
		// comparisons on numbers and on text
		assertTrue(holds("index < 3 && index <= 2 && index > 1 && index >= 2 && index != 3 && value == 3", B));
		assertFalse(holds("index < 2 || index > 2 || value != 3.0", B));
		// Text compares by order: "b" lies between "a" and "c".
		assertTrue(holds("name < \"c\" && name > \"a\" && name >= \"b\" && name <= \"b\" && name != \"a\"", B));
		// logic
		assertTrue(holds("!(index == 1) && (index == 1 || name == \"b\")", B));
		assertFalse(holds("!(name == \"b\")", B));
	}

	@Test
	public void textAndNumbersDoNotMix() {
		// Type errors point at the operator: '==' is the 6th character of name == 1.
		assertEquals("Type error at column 6: '==' cannot compare text with a whole number", parseError("name == 1"));
		assertEquals("Type error at column 7: '<' cannot compare a decimal number with text", parseError("value < \"2\""));
		assertEquals("Type error at column 6: '+' needs numbers, not text and a whole number", parseError("name + 1"));
		assertEquals("Type error at column 7: '&&' needs conditions, not a whole number and a condition",
				parseError("index && value > 1"));
		assertEquals("Type error at column 1: '!' needs a condition, not a whole number", parseError("!index"));
	}
}
