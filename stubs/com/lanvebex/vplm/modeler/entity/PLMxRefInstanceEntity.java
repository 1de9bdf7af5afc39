// Stand-in for the PLM platform: an instance entity.
package com.lanvebex.vplm.modeler.entity;

/**
 * An instance of a reference.
 */
public class PLMxRefInstanceEntity extends PLMxEntityDef
{
    private final String refPlmId;

    /**
     * Creates an instance of the reference whose PLM id is refPlmId.
     */
    public PLMxRefInstanceEntity(String plmId, String refPlmId)
    {
        super(plmId);
        this.refPlmId = refPlmId;
    }

    /**
     * @return the PLM id of the reference
     */
    public String getRefPLMIdentifier()
    {
        return refPlmId;
    }
}
