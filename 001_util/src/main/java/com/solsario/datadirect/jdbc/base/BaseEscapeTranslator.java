package com.solsario.datadirect.jdbc.base;

/**
 * The driver's part of escape processing. For each escape BaseSQL asks getTranslationNeeded: 1 means
 * the server takes the escape's body as it is (the braces and the d/t/ts/fn/oj keyword are dropped),
 * 2 means the translate methods below rewrite it, anything else is an error.
 */
public abstract class BaseEscapeTranslator
{
    private static String footprint = "$Revision:   1.0  $";

    protected BaseWarnings warnings;

    public BaseEscapeTranslator()
    {
    }

    public abstract int getTranslationNeeded(int escapeType);

    public abstract String translateFunctionEscape(BaseFunctionEscape functionEscape);

    public abstract String translateTimestampEscape(BaseTimestampEscape timestampEscape);

    public String translateCallEscape(BaseCallEscape callEscape)
    {
        return (callEscape.getEscapeType() == 7 ? "? = " : "") + "call " + callEscape.getProcedureName()
            + "(" + callEscape.getAllParameters() + ")";
    }

    /**
     * The FROM-clause text of an {oj}: the tables joined with ", ". BaseSQL moves the ON conditions,
     * each passed through insertOuterJoinOperator, into the WHERE clause.
     */
    public String translateJoinEscapeFromClause(BaseJoinEscape joinEscape)
    {
        StringBuffer sb = new StringBuffer();
        while (joinEscape.moveToNextTableReference()) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(joinEscape.getCurrentTableName());
            if (joinEscape.getCurrentCorrelationName() != null)
                sb.append(' ').append(joinEscape.getCurrentCorrelationName());
        }
        return sb.toString();
    }

    /** Marks the ON condition of an outer join for the server; the default leaves it unchanged. */
    public void insertOuterJoinOperator(StringBuffer condition, int joinOperator)
    {
    }
}
