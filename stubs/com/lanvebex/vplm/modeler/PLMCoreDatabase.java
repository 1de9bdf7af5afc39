// Stand-in for the PLM platform: the in-memory database.
package com.lanvebex.vplm.modeler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * Entities and the links between them. An entity's business-object id is also its M1 id, and its
 * PLM id is its type, '#' and its business-object id.
 */
public class PLMCoreDatabase
{
    /** A precedes B. */
    public static final String PRECEDES = "precedes";
    /** A process gives a part as materialized output. */
    public static final String MATERIALIZES = "materializes";
    /** A process reference implements its scope, or an instance implements another instance. */
    public static final String IMPLEMENTS = "implements";
    /** A resource is capable of a process: process to resource. */
    public static final String CAPABLE_RESOURCE = "capableResource";
    /** A filter lets an entity through. */
    public static final String FILTER = "filter";

    private final Map entities = new HashMap();
    private final Map plmIds = new HashMap();
    private final Map businessObjectIds = new HashMap();
    private final List links = new ArrayList();

    /**
     * Adds a reference.
     */
    public PLMxReferenceEntity addReference(String businessObjectId, String type, String externalId)
    {
        return (PLMxReferenceEntity)add(businessObjectId, new PLMxReferenceEntity(type + "#" + businessObjectId), externalId);
    }

    /**
     * Adds an instance of a reference.
     */
    public PLMxRefInstanceEntity addInstance(String businessObjectId, String type, String externalId, PLMxReferenceEntity reference)
    {
        return (PLMxRefInstanceEntity)add(businessObjectId, new PLMxRefInstanceEntity(type + "#" + businessObjectId, reference.getPLMIdentifier()), externalId);
    }

    private PLMxEntityDef add(String businessObjectId, PLMxEntityDef entity, String externalId)
    {
        entity.getAttributes().put("PLM_ExternalID", externalId);
        entities.put(entity.getPLMIdentifier(), entity);
        plmIds.put(businessObjectId, entity.getPLMIdentifier());
        businessObjectIds.put(entity.getPLMIdentifier(), businessObjectId);
        return entity;
    }

    /**
     * Links from to to, with a kind such as PRECEDES.
     */
    public void link(String kind, PLMxEntityDef from, PLMxEntityDef to)
    {
        links.add(new Object[] { kind, from, to });
    }

    /**
     * @return the entity of the PLM id, or null
     */
    public PLMxEntityDef getEntity(String plmId)
    {
        return (PLMxEntityDef)entities.get(plmId);
    }

    /**
     * @return the PLM id of each business-object id, in order
     */
    public String[] toPLMIds(List businessObjectIdList)
    {
        return lookUp(plmIds, businessObjectIdList);
    }

    /**
     * @return the business-object id of each PLM id, in order
     */
    public String[] toBusinessObjectIds(List plmIdList)
    {
        return lookUp(businessObjectIds, plmIdList);
    }

    private static String[] lookUp(Map ids, List keys)
    {
        String[] values = new String[keys.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = (String)ids.get(keys.get(i));
        return values;
    }

    /**
     * @return the entities that entity links to by kind when forward is true, else those that link
     *         to it; when filter is not null, only those that it lets through
     */
    public List getLinked(String kind, PLMxEntityDef entity, boolean forward, PLMxEntityDef filter)
    {
        List letThrough = (filter == null) ? null : getLinked(FILTER, filter, true, null);
        List linked = new ArrayList();
        for (int i = 0; i < links.size(); i++)
        {
            Object[] link = (Object[])links.get(i);
            Object other = link[forward ? 2 : 1];
            if (link[0].equals(kind) && (link[forward ? 1 : 2] == entity) && ((letThrough == null) || letThrough.contains(other)))
                linked.add(other);
        }
        return linked;
    }

    /**
     * @return the entities that entity links to by kind, one to a row
     */
    public PLMxEntityDef[][] getLinkedRows(String kind, PLMxEntityDef entity)
    {
        List linked = getLinked(kind, entity, true, null);
        PLMxEntityDef[][] rows = new PLMxEntityDef[linked.size()][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new PLMxEntityDef[] { (PLMxEntityDef)linked.get(i) };
        return rows;
    }
}
