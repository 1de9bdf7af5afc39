// Stand-in for the PLM platform: timing log of the UI services.
package com.lanvebex.VPLMJCommonUIServices;

import java.util.logging.Logger;

/**
 * Logs how long a call takes, at FINE.
 */
public class VPLMJCommonUILogServices
{
    private static final Logger LOGGER = Logger.getLogger(VPLMJCommonUILogServices.class.getName());

    /**
     * @return the start time of the call, in milliseconds
     */
    public static long logStart(String name)
    {
        return System.currentTimeMillis();
    }

    /**
     * Logs the time taken since start.
     */
    public static void logEnd(long start, String name)
    {
        LOGGER.fine(name + " took " + (System.currentTimeMillis() - start) + " ms");
    }
}
