// Stand-in for the PLM platform: transactions around the UI services.
package com.lanvebex.VPLMJCommonUIServices;

import matrix.db.Context;

/**
 * Starts and ends the transaction of a call.
 */
public class VPLMJCommonUIContextServices
{
    /**
     * Starts a transaction when none is active.
     *
     * @return true when a transaction was started
     */
    public static boolean prepareContext(Context context)
    {
        if (context.transactionActive)
            return false;
        context.transactionActive = true;
        return true;
    }

    /**
     * Ends the transaction when prepareContext started it.
     */
    public static void postProcessContext(Context context, boolean prepared)
    {
        if (prepared)
            context.transactionActive = false;
    }
}
