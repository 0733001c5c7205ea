/*
 * Keeps a count of sent cancel requests behind this object's lock; the cancel request increments
 * it while holding the same lock, and decrementing at zero leaves it at zero.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

public class SybaseTDSCancelInfo {

    private static String footprint = "$Revision:   1.1  $";

    private int cancelCount;

    SybaseTDSCancelInfo() {
        cancelCount = 0;
    }

    synchronized void decrementCancelCount() {
        // The floor at zero keeps extra decrements from driving the count negative.
        if (cancelCount > 0) {
            --cancelCount;
        }
    }

    synchronized int getCancelCount() {
        return cancelCount;
    }

    synchronized void incrementCancelCount() {
        ++cancelCount;
    }

    synchronized void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

}
