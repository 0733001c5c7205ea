/*
 * Turns parsed escape clauses into DB2 SQL text. getTranslationNeeded sorts escape types into two
 * groups. translateFunctionEscape rewrites a function call by its numeric function code.
 * translateTimestampEscape fills fixed quoted templates with the escape's date and time fields.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseFunctionEscape;
import com.solsario.datadirect.jdbc.base.BaseTimestampEscape;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilStringFunctions;

public class DB2EscapeTranslator extends BaseEscapeTranslator {

	private static String footprint = "$Revision:   1.7  $";

	/**
	 * Types 1 to 3 return 2 and types 4 to 8 return 1; any other type trips a debug assertion and
	 * returns 0, so type 9 yields 0.
	 */
	public int getTranslationNeeded(int type) {
		int result = 0;
		switch (type) {
		case 1:
		case 2:
		case 3:
			result = 2;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			result = 1;
			break;
		default:
			UtilDebug.assert_("Unknown escape type.", false);
			break;
		}
		return result;
	}

	public String translateFunctionEscape(BaseFunctionEscape escape) {
		// This is the output for any function code not listed below, e.g. function text ABS with
		// parameters x gives "ABS(x)".
		String result = escape.getFunctionText() + "(" +
		                escape.getAllParameters() + ")";
		switch (escape.getFunctionType()) {
		case 15:
			result = "POSSTR(" + escape.getAllParameters() + ")";
			break;
		case 22:
			result = "SUBSTR(" + escape.getAllParameters() + ")";
			break;
		case 49:
		case 52:
			// Codes 49 and 52 give the same current-time expression and drop any parameters the
			// escape carried; the date and timestamp pairs below work the same way.
			result = "TIME(CURRENT TIME)";
			break;
		case 48:
		case 51:
			result = "DATE(CURRENT DATE)";
			break;
		case 50:
		case 62:
			result = "TIMESTAMP(CURRENT TIMESTAMP)";
			break;
		case 57:
			// User function: name and parameter list.
			String fname = escape.getParameter(1).toString();
			String params = escape.getParameter(2).toString();
			result = fname + "(" + params + ")";
			break;
		}
		return result;
	}

	public String translateTimestampEscape(BaseTimestampEscape escape) {
		// Each template is filled by UtilStringFunctions.replaceStringDelimiters from the values
		// array passed with it.
		String datestr = "'?-?-?'";
		String timestr = "'?.?.?'";
		String timestampstr = "'?-?-?-?.?.?.?'";

		String[] values = new String[8];
		StringBuffer result = new StringBuffer();

		values[0] = "?"; // Always a "?".
		values[1] = escape.getYear();
		values[2] = escape.getMonth();
		values[3] = escape.getDay();
		values[4] = escape.getHour();
		values[5] = escape.getMinutes();
		values[6] = escape.getSeconds();
		values[7] = escape.getSecondsFraction();

		switch (escape.getEscapeType()) {
			case 2: // date
				// Date keeps element 0 plus year, month and day, giving a four-element array for
				// the three-field date template.
				values = new String[] { values[0], values[1], values[2], values[3] };
				UtilStringFunctions.replaceStringDelimiters(datestr, values, result, false);
				break;
			case 1: // time
				values = new String[] { values[0], values[4], values[5], values[6] };
				UtilStringFunctions.replaceStringDelimiters(timestr, values, result, false);
				break;
			case 3: // timestamp
				// Default missing time fraction.
				if (values[7] == null) values[7] = "0";
				// Timestamp passes all eight elements, so the fraction must be non-null; it
				// defaults to "0" when absent.
				UtilStringFunctions.replaceStringDelimiters(timestampstr, values, result, false);
				break;
		}

		// For an escape type other than 1, 2 or 3 no template is filled and an empty string is
		// returned.
		return result.toString();
	}
}
