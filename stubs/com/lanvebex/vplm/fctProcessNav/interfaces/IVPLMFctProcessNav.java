// Stand-in for the PLM platform: the process navigation modeler.
package com.lanvebex.vplm.fctProcessNav.interfaces;

import java.util.List;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * Navigates processes and converts ids.
 */
public interface IVPLMFctProcessNav
{
    /**
     * @return the PLM id of each business-object id, in order
     */
    String[] getPLMObjectIdentifiers(List businessObjectIds) throws Exception;

    /**
     * @return the business-object id of each PLM id, in order
     */
    String[] getBusinessObjectIdentifiers(List plmIds) throws Exception;

    /**
     * @return the materialized outputs of the process
     */
    PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean flag) throws Exception;

    /**
     * @return one row per implement link of the reference, holding its target
     */
    PLMxEntityDef[][] getImplementedObjects(PLMxReferenceEntity reference, boolean flag) throws Exception;

    /**
     * @return the implemented path of the path's last instance, ending with the instance it
     *         implements, or null when it implements none
     */
    PLMxEntityDef[] getImplementedObject(PLMxRefInstanceEntity[] path, boolean flag) throws Exception;
}
