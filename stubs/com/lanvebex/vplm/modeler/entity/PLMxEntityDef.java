// Stand-in for the PLM platform: an entity of the in-memory database.
package com.lanvebex.vplm.modeler.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity, known by its PLM id, with its attributes.
 */
public class PLMxEntityDef
{
    private final String plmId;
    private final Map attributes = new HashMap();

    /**
     * Creates an entity with no attributes.
     */
    public PLMxEntityDef(String plmId)
    {
        this.plmId = plmId;
    }

    /**
     * @return the PLM id
     */
    public String getPLMIdentifier()
    {
        return plmId;
    }

    /**
     * @return the attributes by name, which the caller may change
     */
    public Map getAttributes()
    {
        return attributes;
    }
}
