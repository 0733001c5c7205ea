/*
 * Rewrites escape clauses into Oracle SQL text. Call escapes become a BEGIN ... END block,
 * function escapes map case by case to Oracle functions or expressions, and date, time and
 * timestamp escapes become to_date calls. Outer-join escapes edit the inner join text in place,
 * adding "(+)" markers.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseCallEscape;
import com.solsario.datadirect.jdbc.base.BaseEscapeParseInfoTreeNode;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseFunctionEscape;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner_Full;
import com.solsario.datadirect.jdbc.base.BaseSQLToken;
import com.solsario.datadirect.jdbc.base.BaseTimestampEscape;

public class OracleEscapeTranslator extends BaseEscapeTranslator
{
	private static String footprint = "$Revision:   1.9  $";

	// Returns how an escape of the given type has to be translated.
	public int getTranslationNeeded (int escapeType)
	{
		// Only escape type 8 yields 1; types 1 to 7 and every other type yield 2.
		switch (escapeType)
		{
			case 8:
				return 1;

			default:
				return 2;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				return 2;
		}
	}


	public void insertOuterJoinOperator (StringBuffer innerSqlWther, int type)
	{
	 	int prevCharCount = 0;

		// If full outer join, then don't do anything
		if (type == BaseEscapeParseInfoTreeNode.FULL_OUTER_JOIN_OP)
		{
			return;
		}

		BaseSQLScanner scanner = new BaseSQLScanner_Full ();
		// The scanner reads a copy of the text, with single and double quotes as quote characters,
		// so inserts into the buffer never shift its position; prevCharCount tracks positions in
		// the edited buffer instead.
		scanner.setup(innerSqlWther.toString(),(char)0x27,(char)0x22);

		BaseSQLToken token;
		while (true)
		{
			token = scanner.getNextToken();

			// Stop at the end of the input or at the closing parenthesis
			if (token.type == 8 || token.value.charAt(0) == ')')
				break;

			// Afterwards prevCharCount is the buffer index just past this token, so for a
			// one-character '=' token prevCharCount-1 is the index of the '=' itself.
			prevCharCount += token.value.length();

			// if  the left op of '=' then for RIGHT_OUTER_JOIN_OP ...
			if (token.value.charAt(0) == '=' &&
					type == BaseEscapeParseInfoTreeNode.RIGHT_OUTER_JOIN_OP)
			{ // Insert  "(+)" before the '=' (left operand).
				innerSqlWther.insert (prevCharCount-1, " (+) ");
				// Counts the five inserted characters so later positions still line up with the
				// buffer.
				prevCharCount += 5;
			}
		}

		// ... else LEFT_OUTER_JOIN_OP.
		if (type == BaseEscapeParseInfoTreeNode.LEFT_OUTER_JOIN_OP)
		{ // Insert  "(+)" after the right operand.
			// prevCharCount now points at the closing parenthesis or the end of the text, so the
			// marker lands right after the last operand read.
			innerSqlWther.insert (prevCharCount, " (+)");
		}
		return;
	}

	public String translateCallEscape (BaseCallEscape esc)
	{
		// A procedure p with parameters ?,? becomes "BEGIN p (?,?) ; END;", and for escape type 7
		// a return placeholder gives "BEGIN  ? := p (?,?) ; END;".
		String s = new String ("BEGIN ");

		if ( esc.getEscapeType() == 7 )
		{
			s = s + " ? := " ;
		}
		s = s + esc.getProcedureName() + " (" + esc.getAllParameters() + ") ; END;";

		return s;
	}


	public String translateFunctionEscape (BaseFunctionEscape esc)
	{
		String val;

		switch (esc.getFunctionType())
		{
			// Functions that keep their name in Oracle
			case 1:
			case 13:
			case 19:
			case 20:
			case 24:
			case 30:
			case 33:
			case 34:
			case 37:
			case 39:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
				// These types reuse the escape's own function type text, lowercased, around the
				// unchanged parameter list.
				val = esc.getFunctionTypeText().toLowerCase() + "(" + esc.getAllParameters() + ")";
				break;

			case 3:
				val = "chr(" + esc.getAllParameters() + ")";
				break;

			case 6:
				val = esc.getParameter(1) + " || " + esc.getParameter(2);
				break;

			case 8:
				// Splices parameter 4 into parameter 1 at position parameter 2, replacing
				// parameter 3 characters: 'abcdef', 2, 3, 'X' gives 'a' || 'X' || 'ef', that is
				// 'aXef'.
				val= "substr(" + esc.getParameter(1) + ",1,(" + esc.getParameter(2)+ ")-1) || " +
			 	esc.getParameter(4) + " || " + "substr(" + esc.getParameter(1) + ", "+
				"(" + esc.getParameter(2) + ")+(" + esc.getParameter(3) + "))";
				break;

			case 9:
				val = "lower(" + esc.getAllParameters() + ")";
				break;

            case 10:
                 val = "substr(" + esc.getParameter(1) + ",1," + esc.getParameter(2)+ ")";
                 break;

			case 11:
				val = "length(rtrim(" + esc.getAllParameters() + "))";
				break;

			case 12:
				String startingPos;
				if (esc.getParameterCount() < 3)
				{
					startingPos = "1";
				}
				else
				{
					startingPos = esc.getParameter(3).toString();
				}
				// instr receives the first two parameters in swapped order, and the start position
				// defaults to 1 when only two are given.
				val = "instr(" + esc.getParameter(2) + "," + esc.getParameter(1) + "," + startingPos + ")";
				break;

			case 16:
				val = "rpad(" + esc.getParameter(1) + ",(" + esc.getParameter(2) +
					"*length(rtrim(" + esc.getParameter(1) + ")))," + esc.getParameter(1) + ")";
				break;

			case 17:
				val = "replace(" + esc.getAllParameters() + ")";
				break;

			case 18:
                 // A negative start makes substr count from the end, so this keeps the last
                 // parameter-2 characters.
                 val = "substr(" + esc.getParameter(1) + ", -(" + esc.getParameter(2) + "))";
                 break;

			// String of blanks
			case 21:
			{
				// Pads a single space out to the given length, giving that many blanks.
				val = "rpad(' ',";
				val += esc.getAllParameters();
				val += ")";
				break;
			}

			case 22:
				val = "substr(" + esc.getAllParameters() + ")";
				break;

			case 23:
				val = "upper(" + esc.getAllParameters() + ")";
				break;

			case 29:
				val="ceil("+esc.getAllParameters()+")";
				break;

			case 31:
				val = "(1/tan(" + esc.getAllParameters() + "))";
				break;

			case 35:
				val = "ln(" + esc.getAllParameters() + ")";
				break;

			case 36:
				val = "log(10," + esc.getAllParameters() + ")";
				break;

			case 38:
				val = "3.14159265358979";
				break;

			case 47:
				val = "trunc(" + esc.getAllParameters() + ")";
				break;

			case 51:
				val = "trunc(sysdate,'J')";
				break;

			case 53:
				// The date-part cases format the value with a to_char mask; all but cases 53 and
				// 61 turn the result back into a number.
				val = "to_char(" + esc.getAllParameters() + ",'fmDay')";
				break;

			case 54:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'DD'))";
				break;

			case 55:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'D'))";
				break;

			case 56:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'DDD'))";
				break;

			case 58:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'HH24'))";
				break;

			case 59:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'MI'))";
				break;

			case 60:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'MM'))";
				break;

			case 61:
				val = "to_char(" + esc.getAllParameters() + ",'fmMonth')";
				break;

			case 62:
				val = "sysdate";
				break;

			case 63:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'Q'))";
				break;

			case 64:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'SS'))";
				break;

			case 67:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'WW'))";
				break;

			case 68:
				val = "to_number(to_char(" + esc.getAllParameters() + ",'SYYYY'))";
				break;

			case 70:
				val = "nvl(" + esc.getAllParameters() + ")";
				break;

			case 71:
				val = "user";
				break;

			case 72:
				String typeName = esc.getParameter(2).toString();
				// Four type names are replaced by fixed spellings, and any other name is used as
				// given, lowercased.
				if (typeName.equals("DECIMAL"))
				{
					typeName = "decimal(8,4)";
				}
				else if (typeName.equals("DOUBLE"))
				{
					typeName = "float";
				}
				else if (typeName.equals("LONGVARCHAR"))
				{
					typeName = "text";
				}
				else if(typeName.equals("LONGVARBINARY"))
				{
					typeName = "image";
				}

				val = "convert(" + typeName.toLowerCase() + "," + esc.getParameter(1) + ")";
				break;

			default:
				// Unlisted types pass through as the escape's original text.
				val = esc.getFunctionText();
				break;
		}


		return val;
	}

	public String translateTimestampEscape (BaseTimestampEscape esc)
	{
		String val;

		switch (esc.getEscapeType())
		{
			case 1:
				// Prefixes the given time with today's date from sysdate, so to_date receives a
				// full date and time.
				val="to_date(to_char(sysdate,'YYYY-MM-DD') || ' ' || '" + esc.getTime() + "','YYYY-MM-DD HH24:MI:SS')";
				break;


			case 2:
				val="to_date('" + esc.getDate() + "','YYYY-MM-DD')";
				break;

			default:
				String fraction = esc.getSecondsFraction();
				if ((fraction != null) && (fraction.length() > 0))
				{ // There is a fraction of a second, which is dropped
					// Records warning 11007 and cuts the timestamp at its last '.', so text ending
					// in ':06.789' is sent ending in ':06'.
					super.warnings.add(11007); // Log the warning
					String ts = esc.getTimestamp();
					val = "to_date('" + ts.substring(0, ts.lastIndexOf(".")) + "','YYYY-MM-DD HH24:MI:SS')";
					break;
				}
				else
				{
					val = "to_date('" + esc.getTimestamp() + "','YYYY-MM-DD HH24:MI:SS')";
					break;
				}
		}
		return val;
	}
}
