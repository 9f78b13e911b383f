package com.ti.dvt.datamodel.expressionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.ti.dvt.datamodel.core.BooleanFlag;
import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FloatingPoint;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.Label;
import com.ti.dvt.datamodel.core.LongInt;
import com.ti.dvt.datamodel.core.UByte;
import com.ti.dvt.datamodel.core.UInteger;
import com.ti.dvt.datamodel.core.ULong;
import com.ti.dvt.datamodel.core.UShort;

/**
 * Parses an expression over the fields of a record format and evaluates it on records of that
 * format. The language has field names, whole (12), decimal (2.5) and double-quoted text ("b")
 * literals, parentheses and the operators, from loosest to tightest binding: <code>||</code>,
 * <code>&amp;&amp;</code>, <code>== != &lt; &lt;= &gt; &gt;=</code>, <code>+ -</code>,
 * <code>* /</code>, unary <code>- !</code>. Numbers compute and compare with numbers (a decimal
 * operand or <code>/</code> gives a decimal), text compares with text, and
 * <code>&amp;&amp; || !</code> take conditions; the types are checked when parsing.
 */
public class ExpressionParser {

	/** What an expression computes: a whole number (Long), a decimal (Double), text or a condition. */
	private enum Kind {
		WHOLE("a whole number"), DECIMAL("a decimal number"), TEXT("text"), CONDITION("a condition");

		final String description;

		Kind(String description) {
			this.description = description;
		}

		boolean isNumber() {
			return this == WHOLE || this == DECIMAL;
		}
	}

	/** A parsed (sub)expression: its kind and how to compute it on a record. */
	private record Expr(Kind kind, Function<IDataField[], Object> fn) {
		Object of(IDataField[] record) {
			return fn.apply(record);
		}
	}

	private enum TokenKind { NAME, WHOLE, DECIMAL, TEXT, SYMBOL, END }

	/** A token as written in the expression, and its 0-based position. */
	private record Token(TokenKind kind, String text, int pos) {
		boolean is(String symbol) {
			return kind == TokenKind.SYMBOL && text.equals(symbol);
		}
	}

	/** The binary operators by level, loosest first. */
	private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"),
			List.of("==", "!=", "<", "<=", ">", ">="), List.of("+", "-"), List.of("*", "/"));

	private String expression = "";
	private IChannelDescriptor format;
	private List<Token> tokens;
	private int next;
	private Expr parsed;

	public ExpressionParser() {
	}

	/**
	 * Sets the text of the expression; it must be parsed again before it is evaluated.
	 */
	public void setExpression(String expression) {
		this.expression = expression == null ? "" : expression;
		parsed = null;
	}

	/**
	 * Parses the expression against the field names and types of a record format.
	 *
	 * @param format the format of the records the expression will be evaluated on
	 * @param dataModel the data model of the records; the language needs nothing from it
	 * @throws ParseException with a message naming the syntax error, unknown field or type error
	 */
	public void parseExpression(IChannelDescriptor format, DataModel dataModel) throws ParseException {
		parsed = null;
		this.format = format;
		tokens = tokenize(expression);
		next = 0;
		Expr e = parseLevel(0);
		if (peek().kind() != TokenKind.END) {
			throw syntaxError(peek());
		}
		parsed = e;
	}

	/**
	 * Computes the parsed expression on a record in the format's field order.
	 *
	 * @return a BooleanFlag for a condition, a LongInt or FloatingPoint for a number, a Label for
	 *         text; null when no expression has been parsed
	 */
	public Object evaluate(IDataField[] input) {
		if (parsed == null) {
			return null;
		}
		Object value = parsed.of(input);
		return switch (parsed.kind()) {
			case CONDITION -> new BooleanFlag((Boolean) value);
			case WHOLE -> new LongInt((Long) value);
			case DECIMAL -> new FloatingPoint((Double) value);
			case TEXT -> new Label((String) value);
		};
	}

	private static List<Token> tokenize(String s) throws ParseException {
		List<Token> list = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int start = i;
			TokenKind kind;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (Character.isLetter(c) || c == '_') {
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
					i++;
				}
				kind = TokenKind.NAME;
			} else if (Character.isDigit(c)) {
				while (i < s.length() && Character.isDigit(s.charAt(i))) {
					i++;
				}
				kind = TokenKind.WHOLE;
				if (i < s.length() && s.charAt(i) == '.') {
					i++;
					while (i < s.length() && Character.isDigit(s.charAt(i))) {
						i++;
					}
					kind = TokenKind.DECIMAL;
				}
			} else if (c == '"') {
				i = s.indexOf('"', i + 1) + 1;
				if (i == 0) {
					throw new ParseException("Syntax error at column " + (start + 1) + ": text without closing quote");
				}
				kind = TokenKind.TEXT;
			} else {
				String two = s.substring(i, Math.min(i + 2, s.length()));
				if (List.of("==", "!=", "<=", ">=", "&&", "||").contains(two)) {
					i += 2;
				} else if ("<>!+-*/()".indexOf(c) >= 0) {
					i++;
				} else {
					throw new ParseException("Syntax error at column " + (start + 1) + ": unexpected character '" + c + "'");
				}
				kind = TokenKind.SYMBOL;
			}
			list.add(new Token(kind, s.substring(start, i), start));
		}
		list.add(new Token(TokenKind.END, "", s.length()));
		return list;
	}

	private Token peek() {
		return tokens.get(next);
	}

	/** Parses the binary operators of a level and the tighter levels below it, left to right. */
	private Expr parseLevel(int level) throws ParseException {
		if (level == LEVELS.size()) {
			return parseUnary();
		}
		Expr left = parseLevel(level + 1);
		while (peek().kind() == TokenKind.SYMBOL && LEVELS.get(level).contains(peek().text())) {
			Token op = tokens.get(next++);
			left = combine(op, left, parseLevel(level + 1));
		}
		return left;
	}

	private Expr parseUnary() throws ParseException {
		Token op = peek();
		if (!op.is("!") && !op.is("-")) {
			return parsePrimary();
		}
		next++;
		Expr e = parseUnary();
		if (op.is("!")) {
			if (e.kind() != Kind.CONDITION) {
				throw typeError(op, "needs a condition, not " + e.kind().description);
			}
			return new Expr(Kind.CONDITION, r -> !(Boolean) e.of(r));
		}
		if (!e.kind().isNumber()) {
			throw typeError(op, "needs a number, not " + e.kind().description);
		}
		return e.kind() == Kind.WHOLE ? new Expr(Kind.WHOLE, r -> -(Long) e.of(r))
				: new Expr(Kind.DECIMAL, r -> -(Double) e.of(r));
	}

	private Expr parsePrimary() throws ParseException {
		Token t = tokens.get(next++);
		switch (t.kind()) {
			case NAME:
				return field(t);
			case WHOLE:
				try {
					Long whole = Long.valueOf(t.text());
					return new Expr(Kind.WHOLE, r -> whole);
				} catch (NumberFormatException e) {
					throw new ParseException("Number too large at column " + (t.pos() + 1) + ": " + t.text());
				}
			case DECIMAL:
				Double decimal = Double.valueOf(t.text());
				return new Expr(Kind.DECIMAL, r -> decimal);
			case TEXT:
				String text = t.text().substring(1, t.text().length() - 1);
				return new Expr(Kind.TEXT, r -> text);
			default:
				if (!t.is("(")) {
					throw syntaxError(t);
				}
				Expr e = parseLevel(0);
				if (!peek().is(")")) {
					throw syntaxError(peek());
				}
				next++;
				return e;
		}
	}

	/** A field of the format, read from the record by its index and type. */
	private Expr field(Token t) throws ParseException {
		List<String> names = new ArrayList<>();
		for (int i = 0; format != null && i < format.fieldCount(); i++) {
			names.add(format.fieldName(i));
		}
		int i = names.indexOf(t.text());
		if (i < 0) {
			throw new ParseException("Unknown field '" + t.text() + "' at column " + (t.pos() + 1)
					+ "; the fields are: " + String.join(", ", names));
		}
		Class<?> type = format.fieldType(i);
		if (type == LongInt.class) {
			return new Expr(Kind.WHOLE, r -> ((LongInt) r[i]).getLong());
		} else if (type == ULong.class) {
			return new Expr(Kind.WHOLE, r -> ((ULong) r[i]).getLong());
		} else if (type == UInteger.class) {
			return new Expr(Kind.WHOLE, r -> Integer.toUnsignedLong(((UInteger) r[i]).getInteger()));
		} else if (type == UShort.class) {
			return new Expr(Kind.WHOLE, r -> Short.toUnsignedLong(((UShort) r[i]).getShort()));
		} else if (type == UByte.class) {
			return new Expr(Kind.WHOLE, r -> Byte.toUnsignedLong(((UByte) r[i]).getByte()));
		} else if (type == FloatingPoint.class) {
			return new Expr(Kind.DECIMAL, r -> ((FloatingPoint) r[i]).getDouble());
		} else if (type == Label.class) {
			return new Expr(Kind.TEXT, r -> r[i].toString());
		} else if (type == BooleanFlag.class) {
			return new Expr(Kind.CONDITION, r -> ((BooleanFlag) r[i]).getFlag());
		}
		throw new ParseException("Field '" + t.text() + "' at column " + (t.pos() + 1) + " has the type "
				+ (type == null ? "null" : type.getSimpleName()) + ", which expressions cannot use");
	}

	/** Checks the operand types of a binary operator and builds it. */
	private static Expr combine(Token op, Expr a, Expr b) throws ParseException {
		String s = op.text();
		Kind ka = a.kind(), kb = b.kind();
		if (s.equals("&&") || s.equals("||")) {
			if (ka != Kind.CONDITION || kb != Kind.CONDITION) {
				throw typeError(op, "needs conditions, not " + ka.description + " and " + kb.description);
			}
			return s.equals("&&") ? new Expr(Kind.CONDITION, r -> (Boolean) a.of(r) && (Boolean) b.of(r))
					: new Expr(Kind.CONDITION, r -> (Boolean) a.of(r) || (Boolean) b.of(r));
		}
		boolean numbers = ka.isNumber() && kb.isNumber();
		boolean whole = ka == Kind.WHOLE && kb == Kind.WHOLE;
		if (LEVELS.get(3).contains(s) || LEVELS.get(4).contains(s)) {
			if (!numbers) {
				throw typeError(op, "needs numbers, not " + ka.description + " and " + kb.description);
			}
			if (whole && !s.equals("/")) {
				return new Expr(Kind.WHOLE, r -> arithmetic(s, (Long) a.of(r), (Long) b.of(r)));
			}
			return new Expr(Kind.DECIMAL, r -> arithmetic(s, ((Number) a.of(r)).doubleValue(), ((Number) b.of(r)).doubleValue()));
		}
		if (!numbers && ka != kb || ka == Kind.CONDITION && !s.equals("==") && !s.equals("!=")) {
			throw typeError(op, "cannot compare " + ka.description + " with " + kb.description);
		}
		return new Expr(Kind.CONDITION, r -> {
			Object x = a.of(r), y = b.of(r);
			int c;
			if (whole) {
				c = Long.compare((Long) x, (Long) y);
			} else if (numbers) {
				double dx = ((Number) x).doubleValue(), dy = ((Number) y).doubleValue();
				c = dx < dy ? -1 : dx > dy ? 1 : 0;
			} else if (ka == Kind.TEXT) {
				c = ((String) x).compareTo((String) y);
			} else {
				c = Boolean.compare((Boolean) x, (Boolean) y);
			}
			return switch (s) {
				case "==" -> c == 0;
				case "!=" -> c != 0;
				case "<" -> c < 0;
				case "<=" -> c <= 0;
				case ">" -> c > 0;
				default -> c >= 0;
			};
		});
	}

	private static long arithmetic(String op, long x, long y) {
		return switch (op) {
			case "+" -> x + y;
			case "-" -> x - y;
			default -> x * y;
		};
	}

	private static double arithmetic(String op, double x, double y) {
		return switch (op) {
			case "+" -> x + y;
			case "-" -> x - y;
			case "*" -> x * y;
			default -> x / y;
		};
	}

	private static ParseException syntaxError(Token t) {
		return new ParseException("Syntax error at column " + (t.pos() + 1) + ": unexpected "
				+ (t.kind() == TokenKind.END ? "end of expression" : "'" + t.text() + "'"));
	}

	private static ParseException typeError(Token op, String problem) {
		return new ParseException("Type error at column " + (op.pos() + 1) + ": '" + op.text() + "' " + problem);
	}
}
