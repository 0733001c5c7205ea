/*
 * Holds only a revision string; it declares no constants or methods.
 */
package com.solsario.datadirect.jdbc.informix;

public final class InformixDefine
{
    private static String footprint = "$Revision:   1.8  $";
}
