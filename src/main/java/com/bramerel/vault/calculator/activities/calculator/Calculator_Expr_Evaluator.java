/*
 * Turns a formula string into a result in one call. evaluate normalizes the text through the
 * tokenizer, trims trailing operators and skips lone numbers. It then runs a fresh Parser, whose
 * methods call each other from lowest to highest precedence while advancing one cursor, pos. Parse
 * failures come up as the two checked exceptions, and evaluate turns them into error string ids. A
 * finite or infinite value is formatted to at most MAX_DIGITS significant digits and localized
 * again before it reaches the callback.
 */
package com.bramerel.vault.calculator.activities.calculator;

import com.bramerel.vault.calculator.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates the typed formula with a small recursive-descent parser: + and - below * and /, below
 * ^ (right-associative), with unary signs, postfix % and !, brackets (unclosed ones close at the
 * end), the functions sin cos tan (radians) ln log √, and the constants π and e. "a + b%" and
 * "a - b%" add or take b percent of a. The result, or the string id of the error, goes to the
 * callback.
 */
public class Calculator_Expr_Evaluator {

    /** The callback's error id when there is no error. */
    public static final int INVALID_RES_ID = -1;
    /** Significant digits shown in a result. */
    public static final int MAX_DIGITS = 12;

    /**
     * Receives the normalized, trimmed expression; result is null whenever an error id is passed,
     * and also when there is nothing separate to show.
     */
    public interface EvaluateCallback {
        void on_Evaluate(String expr, String result, int errorResourceId);
    }

    /**
     * Reads the shown formula into normalized form and writes the result back with the shown
     * symbols and separator.
     */
    public final Calculator_Expr_Tokenizer tokenizer;

    public Calculator_Expr_Evaluator(Calculator_Expr_Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void evaluate(CharSequence expr, EvaluateCallback callback) {
        // For example, "2×3−1" becomes "2*3-1", and the locale's separator becomes '.'.
        String normalized = tokenizer.get_Normalized_Expression(expr.toString());
        // Operators still waiting for their operand are left out while typing.
        while (normalized.length() > 0 && "+-*/^".indexOf(normalized.charAt(normalized.length() - 1)) != -1) {
            // Example: "2+3×" becomes "2+3" and shows 5, "5+" shrinks to "5", which then counts as
            // a plain number, and "4*-" loses both signs.
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        // An empty formula or a lone number has no separate result.
        if (normalized.isEmpty() || isPlainNumber(normalized)) {
            // isPlainNumber accepts only unsigned digits with at most one point, so "12", "12."
            // and ".5" end here, but "-5" is still parsed and shows a localized -5.
            callback.on_Evaluate(normalized, null, INVALID_RES_ID);
            return;
        }
        try {
            // A new Parser for each call, because its cursor is mutable state.
            double value = new Parser(normalized).parse();
            if (Double.isNaN(value)) {
                // NaN comes from the math functions, for example √(-1) or ln(-1); 0/0 never gets
                // here because parseTerm throws on any zero divisor first.
                callback.on_Evaluate(normalized, null, R.string.calculator_error_nan);
            } else {
                callback.on_Evaluate(normalized, tokenizer.get_Localized_Expression(format(value)), INVALID_RES_ID);
            }
        } catch (DivisionByZeroException e) {
            callback.on_Evaluate(normalized, null, R.string.calculator_error_division_by_zero);
        } catch (SyntaxException e) {
            callback.on_Evaluate(normalized, null, R.string.calculator_error_syntax);
        }
    }

    public static boolean isPlainNumber(String expr) {
        // "3.14" matches, while "1.2.3" and "1E5" do not.
        return expr.matches("\\d+\\.?\\d*|\\.\\d+");
    }

    /** Up to MAX_DIGITS significant digits, no trailing zeros, E notation for very large or small values. */
    public static String format(double value) {
        if (Double.isInfinite(value)) {
            // Overflowing results such as 10^400 or 171! show as ∞, a symbol that parsePrimary
            // reads back when typing goes on.
            return value > 0 ? "\u221e" : "-\u221e";
        }
        if (value == 0) {
            // Both 0.0 and -0.0 compare equal to 0 and show as "0".
            return "0";
        }
        // new BigDecimal(double) takes the exact binary value, so 0.1+0.2 (0.30000000000000004)
        // rounds at 12 digits to 0.300000000000 and strips to 0.3.
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(MAX_DIGITS)).stripTrailingZeros();
        double magnitude = Math.abs(rounded.doubleValue());
        // The magnitude is taken after rounding, so 999999999999.9 rounds to 1E+12 and is shown as
        // "1E12"; 1e-10 becomes "1E-10".
        if (magnitude >= 1e12 || magnitude < 1e-9) {
            return rounded.toString().replace("E+", "E");
        }
        // Between the two bounds, plain digits are used, e.g. 0.0001 rather than 1E-4.
        return rounded.toPlainString();
    }

    public static class SyntaxException extends Exception {
    }

    public static class DivisionByZeroException extends Exception {
    }

    /** One parse of one normalized expression. */
    public static class Parser {
        public final String text;
        /**
         * Index of the next unread character; each parse method reads from here and leaves it just
         * past what it consumed.
         */
        public int pos;

        public Parser(String text) {
            this.text = text;
        }

        public double parse() throws SyntaxException, DivisionByZeroException {
            double value = parseExpression();
            // Anything left unread is a syntax error: "2)" stops before the stray bracket.
            if (pos != text.length()) {
                throw new SyntaxException();
            }
            return value;
        }

        public boolean eat(char c) {
            // The cursor moves only on a match, so callers can try alternatives in turn.
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        public boolean eat(String word) {
            if (text.startsWith(word, pos)) {
                pos += word.length();
                return true;
            }
            return false;
        }

        // expression := term (('+' | '-') term)*
        public double parseExpression() throws SyntaxException, DivisionByZeroException {
            double value = parseTerm();
            while (true) {
                // Only a sign found here is binary; a sign right after it is read as unary by
                // parseUnary, so "2--3" is 5.
                boolean plus = eat('+');
                if (!plus && !eat('-')) {
                    return value;
                }
                // Start of the right operand, used by isSingleFactor.
                int termStart = pos;
                double term = parseTerm();
                // "200 + 10%" is 200 + 10% of 200.
                if (text.charAt(pos - 1) == '%' && isSingleFactor(termStart)) {
                    term = value * term;
                }
                value = plus ? value + term : value - term;
            }
        }

        public boolean isSingleFactor(int from) {
            // Checks every character of the term except its final %, and only for * and /.
            for (int i = from; i < pos - 1; i++) {
                if ("*/".indexOf(text.charAt(i)) != -1) {
                    return false;
                }
            }
            return true;
        }

        // term := power (('*' | '/') power | power written right after)*
        public double parseTerm() throws SyntaxException, DivisionByZeroException {
            // Products written without a sign share the precedence of * and / and go left to
            // right, so "6/2(1+2)" is (6/2)×3 = 9.
            double value = parsePower();
            while (true) {
                if (eat('*')) {
                    value *= parsePower();
                } else if (eat('/')) {
                    double divisor = parsePower();
                    // A zero divisor is reported on its own instead of giving Infinity or NaN, so
                    // "1/0" and "0/0" both end as division by zero.
                    if (divisor == 0) {
                        throw new DivisionByZeroException();
                    }
                    value /= divisor;
                } else if (startsOperand()) {
                    // "2π", "3(4+1)", "2sin(1)": multiplication without a sign.
                    value *= parsePower();
                } else {
                    return value;
                }
            }
        }

        public boolean startsOperand() {
            if (pos >= text.length()) {
                return false;
            }
            char c = text.charAt(pos);
            // Digits are not included, so "(2)3" is not a product: parseTerm returns and parse
            // finds the "3" unread.
            return c == '(' || c == '\u03c0' || c == '\u221a' || Character.isLetter(c);
        }

        // power := unary ('^' power)?
        public double parsePower() throws SyntaxException, DivisionByZeroException {
            double base = parseUnary();
            if (eat('^')) {
                // Right-associative through recursion: 2^3^2 is 2^9 = 512. Since the base is a
                // unary, "-2^2" is (-2)^2 = 4, and "2^-1" is 0.5.
                return Math.pow(base, parsePower());
            }
            return base;
        }

        // unary := ('-' | '+') unary | postfix
        public double parseUnary() throws SyntaxException, DivisionByZeroException {
            if (eat('-')) {
                // Signs may repeat: "--3" is 3.
                return -parseUnary();
            }
            if (eat('+')) {
                return parseUnary();
            }
            return parsePostfix();
        }

        // postfix := primary ('%' | '!')*
        public double parsePostfix() throws SyntaxException, DivisionByZeroException {
            // Each % divides by 100 and each ! takes a factorial, left to right, so "50%%" is
            // 0.005 and "3!%" is 0.06.
            double value = parsePrimary();
            while (true) {
                if (eat('%')) {
                    value /= 100;
                } else if (eat('!')) {
                    value = factorial(value);
                } else {
                    return value;
                }
            }
        }

        public double parsePrimary() throws SyntaxException, DivisionByZeroException {
            if (eat('(')) {
                return closeBracket(parseExpression());
            }
            if (eat('\u03c0')) {
                return Math.PI;
            }
            if (eat('\u221e')) {
                return Double.POSITIVE_INFINITY;
            }
            if (eat('\u221a')) {
                // √ takes only the unary that follows, so "√4+5" is 7, "√9!" is the root of
                // 362880, and "√(4+5)" is 3.
                return Math.sqrt(parseUnary());
            }
            // Each name is matched together with its "(", so "sin" alone falls through to
            // parseNumber and fails.
            if (eat("sin(")) {
                return Math.sin(closeBracket(parseExpression()));
            }
            if (eat("cos(")) {
                return Math.cos(closeBracket(parseExpression()));
            }
            if (eat("tan(")) {
                return Math.tan(closeBracket(parseExpression()));
            }
            if (eat("ln(")) {
                return Math.log(closeBracket(parseExpression()));
            }
            if (eat("log(")) {
                return Math.log10(closeBracket(parseExpression()));
            }
            // Only lower-case e is the constant; upper-case E is read only inside a number.
            if (eat('e')) {
                return Math.E;
            }
            // Empty text where a number is expected, as in "*3" or ")", reaches parseDouble("")
            // and becomes a syntax error.
            return parseNumber();
        }

        public double closeBracket(double value) throws SyntaxException {
            // A bracket still open at the end of the formula counts as closed.
            if (!eat(')') && pos != text.length()) {
                // If the inner expression stops at a character that no rule reads, the bracket is
                // neither closed nor at the end, so the formula fails.
                throw new SyntaxException();
            }
            return value;
        }

        public double parseNumber() throws SyntaxException {
            int start = pos;
            // Digits and points are taken greedily, so "1.2.3" is swallowed whole and then
            // rejected by parseDouble.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // "1.5E-7": a result in E notation typed on.
            if (pos > start && pos < text.length() && text.charAt(pos) == 'E') {
                int mark = pos++;
                if (pos < text.length() && "+-".indexOf(text.charAt(pos)) != -1) {
                    pos++;
                }
                int digits = pos;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
                if (pos == digits) {
                    // Without exponent digits, the cursor goes back to the E: "2E" reads 2, leaves
                    // E unread, and the formula then fails.
                    pos = mark;
                }
            }
            try {
                return Double.parseDouble(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new SyntaxException();
            }
        }

        public static double factorial(double n) throws SyntaxException {
            // Only whole, non-negative values have a factorial here; 2.5! and (-1)! are syntax
            // errors.
            if (n < 0 || n != Math.floor(n)) {
                throw new SyntaxException();
            }
            double result = 1;
            // 0! and 1! skip the loop and give 1; the loop stops once the product overflows, so
            // 171! and above give Infinity.
            for (int i = 2; i <= n && !Double.isInfinite(result); i++) {
                result *= i;
            }
            return result;
        }
    }
}
