// Stand-in for the PLM platform: the shared navigation services.
package com.lanvebex.vplm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import matrix.db.Context;

/**
 * Navigation services shared by the process UIs.
 */
public class DELJCommonServicesNav
{
    /**
     * Walks the predecessors of plmId depth-first, through the filter of filterPlmId when it is not
     * null. Level 1 holds the direct predecessors, and recurseToLevel 0 means no depth limit. When
     * flattened is true, each predecessor is listed once, at its first place, and not walked again.
     *
     * @return the rows {reference M1 id, instance M1 id, level}
     */
    public static Vector getPredecessorsFiltered2(PLMCoreModelerSession session, Context context, int recurseToLevel, String plmId, String filterPlmId, boolean flattened) throws Exception
    {
        IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)session.getModeler(
                "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        PLMxEntityDef filter = (filterPlmId == null) ? null : advNavModeler.getEntity(filterPlmId);
        Vector rows = new Vector();
        walk(advNavModeler, advNavModeler.openEntity(plmId), filter, 1, recurseToLevel, flattened ? new HashSet() : null, rows);
        return rows;
    }

    private static void walk(IVPLMFctProcessAdvNav advNavModeler, PLMxEntityDef entity, PLMxEntityDef filter, int level, int recurseToLevel, Set listed, Vector rows) throws Exception
    {
        PLMxRefInstanceEntity[] predecessors = advNavModeler.getPredecessors(entity, filter);
        for (int i = 0; i < predecessors.length; i++)
        {
            if ((listed != null) && !listed.add(predecessors[i]))
                continue;
            String[] m1Ids = advNavModeler.PLMID2M1ID(Arrays.asList(predecessors[i].getRefPLMIdentifier(), predecessors[i].getPLMIdentifier()));
            rows.add(new String[] { m1Ids[0], m1Ids[1], Integer.toString(level) });
            if ((recurseToLevel == 0) || (level < recurseToLevel))
                walk(advNavModeler, predecessors[i], filter, level + 1, recurseToLevel, listed, rows);
        }
    }
}
