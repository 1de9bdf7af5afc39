// Stand-in for the PLM platform: the advanced process navigation modeler on the in-memory database.
package com.lanvebex.vplm.fctProcessAdvNav.implementation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.PLMCoreDatabase;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

/**
 * The advanced process navigation modeler of a session.
 */
public class VPLMFctProcessAdvNav implements IVPLMFctProcessAdvNav
{
    private final PLMCoreModelerSession session;

    /**
     * Binds the modeler to the session.
     */
    public VPLMFctProcessAdvNav(PLMCoreModelerSession session)
    {
        this.session = session;
    }

    public PLMxEntityDef getEntity(String plmId) throws Exception
    {
        return session.getVPLMAccess().getEntity(plmId);
    }

    public PLMxEntityDef openEntity(String plmId) throws Exception
    {
        return getEntity(plmId);
    }

    public String[] PLMID2M1ID(List plmIds) throws Exception
    {
        return session.getVPLMAccess().toBusinessObjectIds(plmIds);
    }

    public PLMxRefInstanceEntity[] getPredecessors(PLMxEntityDef entity, PLMxEntityDef filter) throws Exception
    {
        List predecessors = session.getVPLMAccess().getLinked(PLMCoreDatabase.PRECEDES, entity, false, filter);
        predecessors.removeIf(predecessor -> !(predecessor instanceof PLMxRefInstanceEntity));
        return (PLMxRefInstanceEntity[])predecessors.toArray(new PLMxRefInstanceEntity[0]);
    }

    public PLMxRefInstanceEntity[] getPredecessorsFiltered(PLMCoreModelerSession session, Context context, String plmId, String filterPlmId) throws Exception
    {
        return getPredecessors(getEntity(plmId), getEntity(filterPlmId));
    }

    public PLMxEntityDef[] getSuccessors(PLMxEntityDef entity) throws Exception
    {
        return getSuccessors(entity, null);
    }

    public PLMxEntityDef[] getSuccessorsFiltered(PLMCoreModelerSession session, Context context, String plmId, String filterPlmId) throws Exception
    {
        return getSuccessors(getEntity(plmId), getEntity(filterPlmId));
    }

    private PLMxEntityDef[] getSuccessors(PLMxEntityDef entity, PLMxEntityDef filter) throws Exception
    {
        return (PLMxEntityDef[])session.getVPLMAccess().getLinked(PLMCoreDatabase.PRECEDES, entity, true, filter).toArray(new PLMxEntityDef[0]);
    }

    public PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean portsFirst, boolean flag) throws Exception
    {
        return (PLMxEntityDef[])session.getVPLMAccess().getLinked(PLMCoreDatabase.MATERIALIZES, reference, true, null).toArray(new PLMxEntityDef[0]);
    }

    public PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity reference) throws Exception
    {
        return session.getVPLMAccess().getLinkedRows(PLMCoreDatabase.CAPABLE_RESOURCE, reference);
    }

    public HashMap<String, Object[]> getAttributes(List plmIds, String[] names) throws Exception
    {
        HashMap<String, Object[]> attributes = new HashMap<String, Object[]>();
        for (int i = 0; i < plmIds.size(); i++)
        {
            String plmId = (String)plmIds.get(i);
            Map entityAttributes = getEntity(plmId).getAttributes();
            Object[] values = new Object[names.length];
            for (int j = 0; j < names.length; j++)
                values[j] = entityAttributes.get(names[j]);
            attributes.put(plmId, values);
        }
        return attributes;
    }
}
