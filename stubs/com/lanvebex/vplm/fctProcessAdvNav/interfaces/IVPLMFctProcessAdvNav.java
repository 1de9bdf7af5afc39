// Stand-in for the PLM platform: the advanced process navigation modeler.
package com.lanvebex.vplm.fctProcessAdvNav.interfaces;

import java.util.HashMap;
import java.util.List;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

/**
 * Opens entities and navigates precedence, outputs and resources.
 */
public interface IVPLMFctProcessAdvNav
{
    /**
     * @return the entity of the PLM id
     */
    PLMxEntityDef getEntity(String plmId) throws Exception;

    /**
     * @return the entity of the PLM id
     */
    PLMxEntityDef openEntity(String plmId) throws Exception;

    /**
     * @return the M1 id of each PLM id, in order
     */
    String[] PLMID2M1ID(List plmIds) throws Exception;

    /**
     * @return the instances that precede the entity, only those the filter lets through unless it
     *         is null
     */
    PLMxRefInstanceEntity[] getPredecessors(PLMxEntityDef entity, PLMxEntityDef filter) throws Exception;

    /**
     * @return the instances that precede the entity of plmId, through the filter of filterPlmId
     */
    PLMxRefInstanceEntity[] getPredecessorsFiltered(PLMCoreModelerSession session, Context context, String plmId, String filterPlmId) throws Exception;

    /**
     * @return what the entity precedes, instances or references
     */
    PLMxEntityDef[] getSuccessors(PLMxEntityDef entity) throws Exception;

    /**
     * @return what the entity of plmId precedes, through the filter of filterPlmId
     */
    PLMxEntityDef[] getSuccessorsFiltered(PLMCoreModelerSession session, Context context, String plmId, String filterPlmId) throws Exception;

    /**
     * @return the materialized outputs of the process
     */
    PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean portsFirst, boolean flag) throws Exception;

    /**
     * @return one row per capable resource of the process
     */
    PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity reference) throws Exception;

    /**
     * @return for each PLM id, its values of the named attributes, in the order of the names
     */
    HashMap<String, Object[]> getAttributes(List plmIds, String[] names) throws Exception;
}
