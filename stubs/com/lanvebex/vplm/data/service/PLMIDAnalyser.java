// Stand-in for the PLM platform: reads a PLM id.
package com.lanvebex.vplm.data.service;

/**
 * Reads what a PLM id carries.
 */
public class PLMIDAnalyser
{
    /**
     * @return the type of the PLM id, which the in-memory database writes before its last '#'
     */
    public static String getTypeName(String plmId)
    {
        return plmId.substring(0, plmId.lastIndexOf('#'));
    }
}
