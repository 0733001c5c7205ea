package com.solsario.datadirect.jdbc.base;

/**
 * The join operators of an {oj} escape (BaseJoinEscape.getCurrentJoinOperator).
 */
public class BaseEscapeParseInfoTreeNode
{
    private static String footprint = "$Revision:   1.0  $";

    public static final int LEFT_OUTER_JOIN_OP = 1;
    public static final int RIGHT_OUTER_JOIN_OP = 2;
    public static final int FULL_OUTER_JOIN_OP = 3;
}
