// Stand-in for the PLM platform: its licence server, which here always refuses.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

/**
 * Licence checks.
 */
public class FrameworkLicenseUtil
{
    /**
     * Reserves a licence of the product for the context's user. No licence server stands behind
     * this stand-in, so the reservation is always refused.
     *
     * @throws Exception always, naming the product and the user
     */
    public static void checkLicenseReserved(Context context, String product) throws Exception
    {
        throw new Exception("Licence " + product + " refused for user " + context.getUser());
    }
}
