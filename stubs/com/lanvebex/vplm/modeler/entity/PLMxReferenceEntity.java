// Stand-in for the PLM platform: a reference entity.
package com.lanvebex.vplm.modeler.entity;

/**
 * A reference: an entity that instances are made of.
 */
public class PLMxReferenceEntity extends PLMxEntityDef
{
    /**
     * Creates a reference.
     */
    public PLMxReferenceEntity(String plmId)
    {
        super(plmId);
    }
}
