// Stand-in for the PLM platform: the process navigation modeler on the in-memory database.
package com.lanvebex.vplm.fctProcessNav.implementation;

import java.util.List;

import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMCoreDatabase;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * The process navigation modeler of a session.
 */
public class VPLMFctProcessNav implements IVPLMFctProcessNav
{
    private final PLMCoreModelerSession session;

    /**
     * Binds the modeler to the session.
     */
    public VPLMFctProcessNav(PLMCoreModelerSession session)
    {
        this.session = session;
    }

    public String[] getPLMObjectIdentifiers(List businessObjectIds) throws Exception
    {
        return session.getVPLMAccess().toPLMIds(businessObjectIds);
    }

    public String[] getBusinessObjectIdentifiers(List plmIds) throws Exception
    {
        return session.getVPLMAccess().toBusinessObjectIds(plmIds);
    }

    public PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean flag) throws Exception
    {
        return (PLMxEntityDef[])session.getVPLMAccess().getLinked(PLMCoreDatabase.MATERIALIZES, reference, true, null).toArray(new PLMxEntityDef[0]);
    }

    public PLMxEntityDef[][] getImplementedObjects(PLMxReferenceEntity reference, boolean flag) throws Exception
    {
        return session.getVPLMAccess().getLinkedRows(PLMCoreDatabase.IMPLEMENTS, reference);
    }

    public PLMxEntityDef[] getImplementedObject(PLMxRefInstanceEntity[] path, boolean flag) throws Exception
    {
        List targets = session.getVPLMAccess().getLinked(PLMCoreDatabase.IMPLEMENTS, path[path.length - 1], true, null);
        return targets.isEmpty() ? null : (PLMxEntityDef[])targets.toArray(new PLMxEntityDef[0]);
    }
}
