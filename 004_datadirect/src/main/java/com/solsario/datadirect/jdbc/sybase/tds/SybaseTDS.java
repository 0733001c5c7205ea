package com.solsario.datadirect.jdbc.sybase.tds;

/**
 * Root of the TDS requests. Every field and method a request uses is declared in
 * SybaseTDSRequest or its subclasses, so only the footprint is declared here.
 */
public class SybaseTDS {
    private static String footprint = "$Revision:   1.0  $";
}
