/*
 * Shows a keypad calculator dialog whose state lives in static fields shared by every opening.
 * Each button press goes through handleInput, which edits the display string and the last token.
 * Equals rewrites the display through regex replacements that resolve division, then
 * multiplication, then addition, then subtraction. showCalculator caches the views statically and
 * clears them on dismiss, while the typed value carries over to the next opening.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iafsawii.qualera.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Calculator {
	static View keypadView, rootView;
	static TextView expressionView, displayView;
	static String divideSymbol = "÷";
	static String multiplySymbol = "×";
	static String plusSymbol = "+";
	static String minusSymbol = "-";
	static String clearSymbol = "C";
	static String deleteSymbol = "Del";
	static String equalsSymbol = "=";
	static String sqrtSymbol = "√";
	static String decimalSymbol = ".";
	static String[] operators = new String[]{"+", "-", "-", "×", "÷"};
	static String defaultValue = "0";
	/**
	 * displayValue is the editable expression; lastToken is the most recent digit or operator,
	 * used to refuse two operators in a row.
	 */
	static String displayValue = defaultValue, normalizedExpression = defaultValue, expressionText = "", lastToken = defaultValue;
	static Map symbolMap = new HashMap();
	/**
	 * resultShown marks that the display holds a computed result, which changes what the next key
	 * does.
	 */
	static boolean initialized = false, resultShown = false;
	static String numberPattern = "[\\d\\.]+|[\\+\\d\\.]+|[\\-\\d\\.]+";
	static String divisionPattern = "([\\d\\.]+)/([\\d\\.]+)";
	static String multiplicationPattern = "([\\d\\.]+)\\*([\\d\\.]+)";
	/**
	 * Addition and subtraction capture an optional sign on the left number so a leading minus
	 * stays with its value.
	 */
	static String additionPattern = "([\\+\\-]{0,1}[\\d\\.]+)\\+([\\d\\.]+)";
	static String subtractionPattern = "([\\+\\-]{0,1}[\\d\\.]+)\\-([\\d\\.]+)";
	static String trailingNumberPattern = "([\\d\\.]+$)";
	static int decimalPlaces = 8;

	static void onButtonClick(Button button) {
		handleInput(button);
	}

	private static void clearAll() {
		displayValue = defaultValue;
		expressionText = "";
		lastToken = displayValue;
		updateViews();
	}

	/**
	 * Removes one character; a single character, or a sign and one digit such as -5, falls back to
	 * 0. lastToken becomes the new final character.
	 */
	private static void backspace() {
		if (displayValue.equals(defaultValue)) return;
		if (resultShown) {
			displayValue = defaultValue;
		}
		if (displayValue.length() == 1) {
			displayValue = defaultValue;
		} else if (displayValue.length() == 2 && CommonUtils.arrayContains(operators, String.valueOf(displayValue.charAt(0)))) {
			displayValue = defaultValue;
		} else {
			displayValue = displayValue.substring(0, displayValue.length() - 1);
		}
		lastToken = displayValue.substring(displayValue.length() - 1);
		updateViews();
	}

	private static void updateViews() {
		displayView.setText(displayValue);
		expressionView.setText(expressionText);
	}

	/**
	 * The expression line shows what was typed and the result, and lastToken is reset to 0 so an
	 * operator may follow the result.
	 */
	private static void calculateResult() {
		normalizeExpression();
		String retValue = resolveOperations(normalizedExpression);
		expressionText = displayValue + "=" + retValue;
		displayValue = retValue;
		resultShown = true;
		lastToken = defaultValue;
	}

	/**
	 * Each loop reapplies its replacer until the string stops changing, so all divisions are
	 * resolved before any multiplication. For example 2+3*4 becomes 2+12, then +14, and the
	 * leading plus is dropped to give 14. Sums and differences keep an explicit sign so later
	 * passes still find an operator in front.
	 */
	private static String resolveOperations(String expression) {
		RegexReplacer divdReplacer = new RegexReplacer(divisionPattern) {
			@Override
			public String replacement() {
				double retValue = Double.valueOf(group(1)) / Double.valueOf(group(2));
				return SpeechUtils.formatDecimal(SpeechUtils.roundTo(retValue, decimalPlaces));
			}
		};
		RegexReplacer mTsReplacer = new RegexReplacer(multiplicationPattern) {
			@Override
			public String replacement() {
				double retValue = Double.valueOf(group(1)) * Double.valueOf(group(2));
				return SpeechUtils.formatDecimal(SpeechUtils.roundTo(retValue, decimalPlaces));
			}
		};
		RegexReplacer adReplacer = new RegexReplacer(additionPattern) {
			@Override
			public String replacement() {
				double retValue = Double.valueOf(group(1)) + Double.valueOf(group(2));
				String retStr = SpeechUtils.formatDecimal(SpeechUtils.roundTo(retValue, decimalPlaces));
				if (!retStr.startsWith("-"))
					retStr = "+" + retStr;
				return retStr;
			}
		};
		RegexReplacer subReplacer = new RegexReplacer(subtractionPattern) {
			@Override
			public String replacement() {
				double retValue = Double.valueOf(group(1)) - Double.valueOf(group(2));
				String retStr = SpeechUtils.formatDecimal(SpeechUtils.roundTo(retValue, decimalPlaces));
				if (!retStr.startsWith("-"))
					retStr = "+" + retStr;
				return retStr;
			}
		};
		while (!expression.equals(divdReplacer.replaceIn(expression))) {
			expression = divdReplacer.replaceIn(expression);
		}
		while (!expression.equals(mTsReplacer.replaceIn(expression))) {
			expression = mTsReplacer.replaceIn(expression);
		}
		while (!expression.equals(adReplacer.replaceIn(expression))) {
			expression = adReplacer.replaceIn(expression);
		}
		while (!expression.equals(subReplacer.replaceIn(expression))) {
			expression = subReplacer.replaceIn(expression);
		}
		if (expression.startsWith("+"))
			expression = expression.substring(1, expression.length());
		return expression;
	}

	/**
	 * Drops a trailing operator, so 7× becomes 7, then swaps the display symbols for / and *.
	 */
	private static String normalizeExpression() {
		String previous = displayValue;
		if (CommonUtils.arrayContains(operators, lastToken)) {
			previous = previous.substring(0, previous.length() - 1);
		}
		return (normalizedExpression = previous.replace(divideSymbol, "/").replace(multiplySymbol, "*"));
	}

	/**
	 * Returns the digits and dots at the end of the display, so 12+3.5 gives 3.5 and a display
	 * ending in an operator gives 0; handleInput uses it to refuse a second decimal point in one
	 * number.
	 */
	private static String getLastNumber() {
		normalizeExpression();
		Pattern mp = Pattern.compile(trailingNumberPattern);
		Matcher mMt = mp.matcher(displayValue);
		if (mMt.find()) {
			return mMt.group(0);
		}
		return defaultValue;
	}

	public static void initSymbolMap() {
		symbolMap.put(plusSymbol, plusSymbol);
		symbolMap.put(minusSymbol, minusSymbol);
		symbolMap.put(multiplySymbol, "*");
		symbolMap.put(divideSymbol, "/");
	}

	private static boolean isDigit(String mk) {
		return mk.charAt(0) >= '0' && mk.charAt(0) <= '9';
	}

	/**
	 * Equals is ignored while a result is shown; any other key except an operator or square root
	 * starts over from 0, while an operator continues from the result. A digit replaces a lone 0,
	 * and an operator right after another operator is ignored.
	 */
	private static void handleInput(Button button) {
		String mk = button.getText().toString();
		if (resultShown && mk.equals(equalsSymbol))
			return;
		if (resultShown && !symbolMap.containsKey(mk) && !sqrtSymbol.equals(mk))
			displayValue = defaultValue;
		if (CommonUtils.arrayContains(operators, mk) && CommonUtils.arrayContains(operators, lastToken))
			return;
		if (lastToken.equals(decimalSymbol) && lastToken.equals(mk))
			return;
		resultShown = false;
		if (isDigit(mk)) {
			if (displayValue.equals("0"))
				displayValue = "";
			displayValue += mk;
			lastToken = mk;
		} else if (decimalSymbol.equals(mk)) {
			String lastNumber = getLastNumber();
			if (!lastNumber.contains(decimalSymbol))
				displayValue += mk;
		} else if (symbolMap.containsKey(mk)) {
			displayValue += mk;
			lastToken = mk;
		} else if (sqrtSymbol.equals(mk)) {
			displayValue = squareRoot();
		} else if (mk.equals(deleteSymbol)) {
			backspace();
		} else if (mk.equals(clearSymbol)) {
			clearAll();
		} else if (mk.equals(equalsSymbol)) {
			calculateResult();
		}
		updateViews();
	}

	/**
	 * Every direct child of the keypad must be a Button, because the listener casts it.
	 */
	private static void attachClickListeners(View view) {
		ViewGroup parent = (ViewGroup) view;
		for (int c = 0; c < parent.getChildCount(); c++) {
			parent.getChildAt(c).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick((Button) v);
				}
			});
		}
	}


	public static void showCalculator(Context context) {
		if (!initialized) {
			initSymbolMap();
			initialized = true;
		}
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_calculator, null);
		keypadView = v.findViewById(R.id.kpdl);
		expressionView = (TextView) v.findViewById(R.id.cexpTxt);
		displayView = (TextView) v.findViewById(R.id.vlue);
		rootView = v;
		builder.setView(v);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A newer dialog may have replaced the cached views, so only the dialog that owns
				// them clears them.
				if (rootView != v) return;
				keypadView = rootView = null;
				expressionView = displayView = null;
			}
		});
		attachClickListeners(keypadView);
		builder.show();
		// Refreshes after showing so the carried-over display and expression appear at once.
		updateViews();
	}

	/**
	 * Replaces the trailing number of the display with its square root rounded to eight places, so
	 * 2+9 becomes 2+3.
	 */
	private static String squareRoot() {
		return new RegexReplacer(trailingNumberPattern) {
			@Override
			public String replacement() {
				double retValue = Math.sqrt(Double.valueOf(group(1)));
				return SpeechUtils.formatDecimal(SpeechUtils.roundTo(retValue, decimalPlaces));
			}
		}.replaceIn(displayValue);
	}
}
