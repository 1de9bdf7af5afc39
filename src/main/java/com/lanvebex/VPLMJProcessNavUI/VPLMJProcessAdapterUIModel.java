/*
 * Serves web UI tables and navigation for process objects. Each public entry point checks a
 * license, prepares the context and opens a modeler session. It then gets the advanced and basic
 * process navigation modelers, converts the incoming business-object ids to PLM ids, queries the
 * modelers and converts the results back to business-object ids; the session is closed in a
 * finally block. Predecessor and successor lookups return rows of three strings (reference id,
 * instance id, depth), built by a local recursive walk or by a shared navigation service, chosen
 * by an environment flag. Column methods build a row-id-to-value map in a private helper, which
 * the common UI service projects onto the requested column ids, and exceptions inside the try
 * become a null result.
 */
package com.lanvebex.VPLMJProcessNavUI;

import com.lanvebex.VPLMJCommonUIServices.VPLMJCommonUIContextServices;
import com.lanvebex.VPLMJCommonUIServices.VPLMJCommonUIDicoServices;
import com.lanvebex.VPLMJCommonUIServices.VPLMJCommonUILogServices;
import com.lanvebex.VPLMJCommonUIServices.VPLMJCommonUIServices;
import com.lanvebex.vplm.DELJCommonServicesNav;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.apps.domain.util.FrameworkLicenseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

/**
 * The <code>VPLMJProcessAdapterUIModel</code> class interfacing with webapp
 */
public final class VPLMJProcessAdapterUIModel
{
    /**
     * Default constructor
     */
    private VPLMJProcessAdapterUIModel()
    {
    }

    /**
     * Get an instance of VPLMJProcessAdapterUIModel object
     * 
     * @return a VPLMJProcessAdapterUIModel object
     */
    public static VPLMJProcessAdapterUIModel getInstance()
    {
        // The class has no fields, so each call hands out a fresh object that shares no state with
        // any other.
        return new VPLMJProcessAdapterUIModel();
    }
    
    /**
     * Returns one row per predecessor of the object named by relId, or by objectId when relId is
     * absent. Each row holds the reference id, the instance id and the depth as a decimal string.
     * recurseToLevel 1 gives only direct predecessors, and in the local walk 0 means no depth
     * limit. flattenedPredecessors reaches only the delegated path. Any exception inside the try
     * gives a null result.
     */
    public String[][] getFilteredPredecessors(Context context, HashMap paramMap, int recurseToLevel, boolean flattenedPredecessors) throws Exception
    {
        // The returned token is paired with logEnd below, which runs only when the try completes,
        // because the catch returns first.
        long logStart = VPLMJCommonUILogServices.logStart("getFilteredPredecessors");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        // Declared before the try so the finally block can close the session and undo context
        // preparation. The license check above sits outside the try, so its failure reaches the
        // caller instead of becoming a null result.
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        String[][] filteredPredecessors = null;
        try
        {
            // Get Object from its Id 'objectId' or related object from its id 'relId' (given by relationship tree) 
            String relId = (String)paramMap.get("relId");
            // relId takes priority whenever both keys are present in paramMap.
            if (relId == null)
                relId = (String)paramMap.get("objectId");

            // Read filter
            String filterId = (String)paramMap.get("CPVFilterCriteria_actualValue");

            // The returned flag is handed to postProcessContext in the finally block, pairing the
            // two calls on every exit path.
            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            // The session is opened before any getModeler call, and closeSession(true) in finally
            // ends it.
            modelerSession.openSession();
            // Both modelers come from the same open session and are passed down to the helpers, so
            // they are not looked up again at each level.
            IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
                    "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
            IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav)modelerSession.getModeler( 
                    "com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
            // An empty value or the literal text "null" counts as no filter, so both take the
            // unfiltered branch in the helpers.
            if ((filterId != null) && (filterId.isEmpty() || filterId.equals("null")))
                filterId = null;
            String plmFilterId = null;
            if (filterId != null)
            {
                // The id converter works on lists, so the single filter id is wrapped in a
                // one-element list and the first converted id is taken.
                ArrayList filterIdList = new ArrayList(1); 
                filterIdList.add(filterId);
                plmFilterId = navModeler.getPLMObjectIdentifiers(filterIdList)[0];
            }
            // The empty vector is only the accumulator for the local walk; the delegated path
            // ignores it, and either way the helper's return value replaces it.
            Vector<String[]> columnValues = new Vector<String[]>();
            // The local recursive walk runs when the recursive-explore environment variable equals
            // "1" or only one level is asked for. Otherwise the shared navigation service computes
            // the predecessors in one call. Example: recurseToLevel 3 with the variable unset
            // takes the delegated path; recurseToLevel 1 always takes the local walk.
            String explodeWithMonoport_Env = System.getenv("DELMIA_ExploreMBOM_Recursive");
            if ((explodeWithMonoport_Env != null && explodeWithMonoport_Env.equals("1")) || (recurseToLevel == 1))
                columnValues = getFilteredPredecessorsInternal(modelerSession, 1,  recurseToLevel, advNavModeler, navModeler, columnValues, context, relId, plmFilterId);
            else
                columnValues = getFilteredPredecessorsInternal2(modelerSession, 1,  recurseToLevel, advNavModeler, navModeler, context, relId, plmFilterId, flattenedPredecessors);
            // Copies the first three entries of each row into a new array, so the caller receives
            // a plain String[][] in the order the helper produced.
            filteredPredecessors = new String[columnValues.size()][];
            for (int i = 0; i < columnValues.size(); i++)
            {
                filteredPredecessors[i] = new String[3];
                for (int j = 0; j < 3; j++)
                {
                    filteredPredecessors[i][j] = columnValues.get(i)[j];
                }
            }
        }
        catch (Exception ex)
        {
            // Modeler and conversion errors are printed and turned into a null result; the finally
            // block still runs before that return.
            ex.printStackTrace();
            return null;
        }
        finally
        {
            // The session, once got, is closed on every exit path, including early returns.
            if (modelerSession != null)
                modelerSession.closeSession(true);
            // Runs after the session is closed, so teardown happens in the reverse order of setup.
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        VPLMJCommonUILogServices.logEnd(logStart, "getFilteredPredecessors");
        return filteredPredecessors;
    }
    
    /**
     * Same setup as getFilteredPredecessors, but always uses the local recursive walk. Rows hold
     * the reference id, the instance id (null when the successors are references rather than
     * instances) and the depth.
     */
    public String[][] getFilteredSuccessors(Context context, HashMap paramMap, int recurseToLevel) throws Exception
    {
        long logStart = VPLMJCommonUILogServices.logStart("getFilteredSuccessors");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        String[][] filteredSuccessors = null;
        try
        {
            // Get Object from its Id 'objectId' or related object from its id 'relId' (given by relationship tree) 
            String relId = (String)paramMap.get("relId");
            if (relId == null)
                relId = (String)paramMap.get("objectId");

            // Read filter
            String filterId = (String)paramMap.get("CPVFilterCriteria_actualValue");

            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();
            IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
                    "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
            IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav)modelerSession.getModeler( 
                    "com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
            // The same normalization as in getFilteredPredecessors: an empty or "null" filter
            // means unfiltered.
            if ((filterId != null) && (filterId.isEmpty() || filterId.equals("null")))
                filterId = null;
            String plmFilterId = null;
            if (filterId != null)
            {
                ArrayList filterIdList = new ArrayList(1); 
                filterIdList.add(filterId);
                plmFilterId = navModeler.getPLMObjectIdentifiers(filterIdList)[0];
            }
            Vector<String[]> columnValues = new Vector<String[]>();
            columnValues = getFilteredSuccessorsInternal(modelerSession, 1,  recurseToLevel, advNavModeler, navModeler, columnValues, context, relId, plmFilterId);
            // When the walk returns null at the top level, filteredSuccessors stays null and the
            // caller receives null rather than an empty array.
            if (columnValues != null)
            {
                filteredSuccessors = new String[columnValues.size()][];
                for (int i = 0; i < columnValues.size(); i++)
                {
                    filteredSuccessors[i] = new String[3];
                    for (int j = 0; j < 3; j++)
                    {
                        filteredSuccessors[i][j] = columnValues.get(i)[j];
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        VPLMJCommonUILogServices.logEnd(logStart, "getFilteredSuccessors");
        return filteredSuccessors;
    }

    /**
     * Returns a list built by getColumnIDs from each row's single materialized output part and the
     * column ids. The lists are filled from paramMap by the common UI service, and a row's value
     * is null when there is not exactly one output.
     */
    public List getMaterializedPart(Context context, HashMap paramMap) throws Exception
    {
        long logStart = VPLMJCommonUILogServices.logStart("getMaterializedPart");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        try
        {
            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();

            ArrayList rowIdList = new ArrayList();
            ArrayList columnIdList = new ArrayList();
            // Fills both lists from paramMap. The final false is the same flag that
            // getFormattedAttribute sets to true when the column uses a relationship expression.
            VPLMJCommonUIServices.getCompleteAndUniqueLists(paramMap, columnIdList, rowIdList, false);

            // The map is keyed by row id; getColumnIDs then builds the result from it and
            // columnIdList.
            HashMap materializedPartMap = getMapProcessToMaterializedParts(modelerSession, rowIdList);

            List materializedPartIdList = VPLMJCommonUIServices.getColumnIDs(materializedPartMap, columnIdList);

            // logEnd is reached only on success. On failure the catch prints the error and control
            // falls through to the null return after finally.
            VPLMJCommonUILogServices.logEnd(logStart, "getMaterializedPart");
            return materializedPartIdList;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        return null;
    }

    /**
     * For each row, gets its reference entity, asks for its materialized output and records that
     * output's business-object id only when exactly one non-null object comes back. Rows and PLM
     * ids are matched by position, so the code relies on the converter returning ids in rowIdList
     * order.
     */
    private HashMap getMapProcessToMaterializedParts(PLMCoreModelerSession modelerSession, ArrayList rowIdList) throws Exception
    {
        HashMap materializedPartMap = new HashMap();
        IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
                "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav)modelerSession.getModeler( 
                "com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
        String[] plmIDList = navModeler.getPLMObjectIdentifiers(rowIdList);
        if (plmIDList != null)
            for (int i = 0; i < plmIDList.length; i++)
            {
                PLMxReferenceEntity rl = (PLMxReferenceEntity)advNavModeler.getEntity(plmIDList[i]);
                logObjectList(rl, i);
                PLMxEntityDef materializedPart[] = null;
                // When the no-exposition variable is "1", the advanced modeler is asked and a
                // second, ports-first variable sets its boolean flag. Otherwise the basic
                // modeler's call is used.
                String noExposition_Env = System.getenv("DELMIA_ExploreMBOM_NoExposition");
                if ((noExposition_Env != null && noExposition_Env.equals("1")))
                {
                    String portsFirst_Env = System.getenv("DELMIA_ExploreMBOM_PortsFirst");
                    materializedPart = advNavModeler.getOutputMaterializedObject(rl, ((portsFirst_Env != null && portsFirst_Env.equals("1"))), true);
                }
                else
                    materializedPart = navModeler.getOutputMaterializedObject(rl, true);
                // Example: outputs [P] store P's business-object id, while [P, Q], [null], an
                // empty array or a null array store null.
                if (materializedPart != null && ((materializedPart.length == 1)) && materializedPart[0] != null)
                {
                    ArrayList listPLM = new ArrayList();
                    listPLM.add(materializedPart[0].getPLMIdentifier());
                    // The PLM id is converted back to a business-object id through a one-element
                    // list, and the first converted id is stored.
                    String materializedPartArray[] = navModeler.getBusinessObjectIdentifiers(listPLM);
                    materializedPartMap.put(rowIdList.get(i), materializedPartArray[0]);
                }
                else
                {
                    // Storing an explicit null keeps a key for the row, so the projection onto
                    // columns finds an entry for it.
                    materializedPartMap.put(rowIdList.get(i), null);
                }

            }

        return materializedPartMap;
    }
     
    /**
     * Same flow as getMaterializedPart, but each row's value is the single product reference that
     * the process implements.
     */
    public List getProductScope(Context context, HashMap paramMap) throws Exception
    {
        long logStart = VPLMJCommonUILogServices.logStart("getProductScope");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        try
        {
            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();

            ArrayList rowIdList = new ArrayList();
            ArrayList columnIdList = new ArrayList();
            VPLMJCommonUIServices.getCompleteAndUniqueLists(paramMap, columnIdList, rowIdList, false);

            HashMap productScopeMap = getMapProcessToProductScopes(modelerSession, rowIdList);

            List productScopeIdList = VPLMJCommonUIServices.getColumnIDs(productScopeMap, columnIdList);

            VPLMJCommonUILogServices.logEnd(logStart, "getProductScope");
            return productScopeIdList;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        return null;
    }

    /**
     * Stores a row's product scope only when getImplementedObjects returns exactly one group
     * holding exactly one object, and that object is a reference entity. An instance, an empty
     * group or several candidates map the row to null.
     */
    private HashMap getMapProcessToProductScopes(PLMCoreModelerSession modelerSession, ArrayList rowIdList) throws Exception
    {
        HashMap productScopeMap = new HashMap();
        IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
                "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav)modelerSession.getModeler( 
                "com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
        String[] plmIDList = navModeler.getPLMObjectIdentifiers(rowIdList);
        if (plmIDList != null)
            for (int i = 0; i < plmIDList.length; i++)
            {
                PLMxReferenceEntity rl = (PLMxReferenceEntity)advNavModeler.getEntity(plmIDList[i]);
                logObjectList(rl, i);
                PLMxEntityDef productScope[][] = null;
                productScope = navModeler.getImplementedObjects(rl, true);
                if (productScope != null && ((productScope.length == 1)) && productScope[0] != null
                        && productScope[0].length == 1 && (productScope[0][0] instanceof PLMxReferenceEntity))
                {
                    ArrayList listPLM = new ArrayList();
                    listPLM.add(productScope[0][0].getPLMIdentifier());
                    String productScopeArray[] = navModeler.getBusinessObjectIdentifiers(listPLM);
                    productScopeMap.put(rowIdList.get(i), productScopeArray[0]);
                }
                else
                {
                    productScopeMap.put(rowIdList.get(i), null);
                }
            }

        return productScopeMap;
    }

    /**
     * Same flow as the other column methods, but each row's value is an array of business-object
     * ids of capable resources, or null when none remain after filtering.
     */
    public List getCapableResources(Context context, HashMap paramMap) throws Exception
    {
        long logStart = VPLMJCommonUILogServices.logStart("getCapableResources");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        try
        {
            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();

            ArrayList rowIdList = new ArrayList();
            ArrayList columnIdList = new ArrayList();
            VPLMJCommonUIServices.getCompleteAndUniqueLists(paramMap, columnIdList, rowIdList, false);

            HashMap capableResourcesMap = getMapProcessToCapableResources(modelerSession, rowIdList);

            List capableResourcesIdList = VPLMJCommonUIServices.getColumnIDs(capableResourcesMap, columnIdList);

            VPLMJCommonUILogServices.logEnd(logStart, "getCapableResources");
            return capableResourcesIdList;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        return null;
    }

    /**
     * Unlike the other helpers, this one opens each task with openEntity rather than getEntity. It
     * keeps every capable resource rather than requiring exactly one.
     */
    private HashMap getMapProcessToCapableResources(PLMCoreModelerSession modelerSession, ArrayList rowIdList) throws Exception
    {
        HashMap capableResourcesMap = new HashMap();
        IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
        	"com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav)modelerSession.getModeler(
        	"com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
        
        String[] plmIDList = navModeler.getPLMObjectIdentifiers(rowIdList);
        if ( plmIDList != null )
        {
            for ( int i=0; i<plmIDList.length; i++ )
            {
                PLMxReferenceEntity task = (PLMxReferenceEntity) advNavModeler.openEntity(plmIDList[i]);
                // Each element of the result is a group of entities, and only the first entity of
                // each group is read below.
                PLMxEntityDef[][] arrRespEntityDefs = advNavModeler.getCapableResources(task);
                if ( arrRespEntityDefs != null && arrRespEntityDefs.length > 0 )
                {
                    ArrayList resIdList = new ArrayList();
                    for ( int j=0; j<arrRespEntityDefs.length; j++ )
                    {
                        // A group whose first entity is null is skipped. Example: [[R1], [Q],
                        // [null]] with Q a workspace query yields [R1].
                        if ( arrRespEntityDefs[j][0] != null )
                        {
                            // Skip workspace queries and their specializations
                            if ( PLMDictionaryServices.isSpecializationOf ( arrRespEntityDefs[j][0], "PLMWspQuery") )
                                continue;
                            resIdList.add(arrRespEntityDefs[j][0].getPLMIdentifier()); 
                        }
                    }
                    // When every candidate was skipped, the row maps to null rather than to an
                    // empty array, the same as a row with no candidates at all.
                    if ( resIdList.isEmpty() )
                        capableResourcesMap.put(rowIdList.get(i), null);
                    else
                    {
                        // A single conversion call handles all of the row's resource ids, and the
                        // converted array is stored as the row's value.
                        String[] respIdArray = navModeler.getBusinessObjectIdentifiers(resIdList);
                        capableResourcesMap.put(rowIdList.get(i), respIdArray);
                    }
                }
                else
                {
                    capableResourcesMap.put(rowIdList.get(i), null);
                }
            }
        }

        return capableResourcesMap;
    }

    /**
     * For one business-object id, finds the object that this process instance implements and
     * returns its instance and reference ids as PLMID2M1ID converts them. The result is null when
     * a modeler is missing, the id does not convert to exactly one PLM id, nothing is implemented,
     * or an exception occurs.
     */
    public String[] getImplementedPart(Context context, String strID) throws Exception
    {
        long logStart = VPLMJCommonUILogServices.logStart("getImplementedPart");
        // Check the end user's license
        FrameworkLicenseUtil.checkLicenseReserved(context,"DPV" );
		
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
    	String[] m1Ids = null;
        try
        {
            bContextPrepared = VPLMJCommonUIContextServices.prepareContext(context);
            modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();
            modelerSession.getVPLMAccess();
            
            // Obtain an advanced process modeler object
            IVPLMFctProcessAdvNav advNavModeler =
            (IVPLMFctProcessAdvNav)modelerSession.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
            // Early returns still pass through finally, so the session is closed and the context
            // restored, but logEnd is skipped.
            if (advNavModeler == null)
            	return null;            

            // Obtain a normal process modeler object
            IVPLMFctProcessNav navModeler =
            (IVPLMFctProcessNav)modelerSession.getModeler ("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
            if (navModeler == null)
            	return null;               

            ArrayList pid = new ArrayList(); pid.add(strID); 
            String[] plmIDs = navModeler.getPLMObjectIdentifiers(pid);
            // Exactly one PLM id is required, because exactly one business-object id was sent.
            if ((plmIDs == null) || (plmIDs.length != 1))
            	return null; 

            // The id is opened as an instance entity and wrapped in a one-element array, because
            // getImplementedObject takes an array of inputs.
            PLMxRefInstanceEntity pe = (PLMxRefInstanceEntity)advNavModeler.openEntity(plmIDs[0]);
            PLMxRefInstanceEntity[] input= new PLMxRefInstanceEntity[1];
            input[0] = pe;
            PLMxEntityDef[] output= navModeler.getImplementedObject(input, true);
            int len = (output != null)?output.length:0;
            
            // Only the last entry of the output is used. Example: output [A, B] takes B, while an
            // empty or null output, or a null last entry, leaves m1Ids null.
            if ((len > 0) && (output[len-1] != null))
            {    
            	PLMxRefInstanceEntity im = (PLMxRefInstanceEntity)output[len-1];           
                // The instance PLM id goes first and its reference id second. The code relies on
                // the converter keeping input order, as the predecessor walk does, so element 0 is
                // the instance and element 1 the reference.
                ArrayList inputs = new ArrayList(); 
                inputs.add(im.getPLMIdentifier());
                inputs.add(im.getRefPLMIdentifier()); 
                m1Ids = advNavModeler.PLMID2M1ID(inputs);
            } 
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context, bContextPrepared);
        }
        VPLMJCommonUILogServices.logEnd(logStart, "getImplementedPart");
        return m1Ids;
    }

    /**
     * Depth-first walk: converts boId to a PLM id, fetches its predecessors (filtered or not) and
     * appends one row per predecessor. While depth allows, it recurses on that predecessor's
     * instance id before moving to the next sibling, appending to and returning the shared
     * columnValues vector. Example: A has predecessors B and C, and B has D; with recurseToLevel 0
     * the rows come out as B at 1, D at 2, C at 1.
     */
    private Vector getFilteredPredecessorsInternal(PLMCoreModelerSession modelerSession, int currentLevel,  int recurseToLevel, IVPLMFctProcessAdvNav advNavModeler, IVPLMFctProcessNav navModeler, Vector<String[]> columnValues, Context context, String boId, String plmFilterId) throws Exception
    {
        // V6 BO format ID to PLM ID (thanks to navigator)
        String plmID = null; 
        ArrayList pl = new ArrayList(1); 
        pl.add(boId);
        plmID = navModeler.getPLMObjectIdentifiers(pl)[0];

        // Only the level-1 call prints anything, so the start object and filter are traced once
        // per request.
        logObjects(currentLevel, advNavModeler, plmID, plmFilterId);

        PLMxRefInstanceEntity[] predElements = null;

        // Filter predecessors
        if (plmFilterId != null)
            predElements = advNavModeler.getPredecessorsFiltered(modelerSession, context, plmID, plmFilterId);
        else  // No filter predecessor
        {
            PLMxEntityDef ed = advNavModeler.openEntity(plmID);
            predElements = advNavModeler.getPredecessors (ed, null);
        }
        // A null predecessor array returns null instead of the accumulated vector.
        if (predElements == null)
            return null;

        // Instance and reference PLM ids are gathered in two parallel lists, so each set is
        // converted in one call; index i in every list refers to the same predecessor.
        ArrayList pids = new ArrayList(predElements.length);
        ArrayList prids = new ArrayList(predElements.length);
        for (int currentIndex=0; currentIndex < predElements.length; currentIndex++)
        {
        	pids.add(predElements[currentIndex].getPLMIdentifier());
        	prids.add(predElements[currentIndex].getRefPLMIdentifier());      
        }
        String[] m1Pids = advNavModeler.PLMID2M1ID(pids);
        String[] m1Prids = advNavModeler.PLMID2M1ID(prids);

        // Add in vector in reference provided by entity_ref_id
        for (int currentIndex=0; currentIndex < predElements.length; currentIndex++)
        {
            // Column 0 holds the reference id, column 1 the instance id, column 2 the depth level.
            String[] currentValues = new String[3];
            currentValues[0] = m1Prids[currentIndex];
            currentValues[1] = m1Pids[currentIndex];
            currentValues[2] = Integer.toString(currentLevel);
            // Each row is added before recursing, so a predecessor always comes before its own
            // predecessors. Recursion continues while currentLevel is below recurseToLevel: with
            // recurseToLevel 2, level-1 rows recurse and level-2 rows do not. The recursive call
            // receives the instance id, not the reference id.
            columnValues.add(currentValues);

            // Get predecessors of current predecessor
            if ((recurseToLevel == 0) || (currentLevel < recurseToLevel))
                columnValues = getFilteredPredecessorsInternal(modelerSession, (currentLevel + 1),  recurseToLevel, advNavModeler, navModeler, columnValues, context, m1Pids[currentIndex], plmFilterId);
        }
        return columnValues;
    }
    
    /**
     * Converts the start id and traces it as the local walk does, then leaves the whole traversal
     * to the shared navigation service, which receives the depth limit and the flattening flag.
     * currentLevel serves only the trace.
     */
    private Vector getFilteredPredecessorsInternal2(PLMCoreModelerSession modelerSession, int currentLevel,  int recurseToLevel, IVPLMFctProcessAdvNav advNavModeler, IVPLMFctProcessNav navModeler, Context context, String boId, String plmFilterId, boolean flattenedPredecessors) throws Exception
    {
        // V6 BO format ID to PLM ID (thanks to navigator)
        String plmID = null; 
        ArrayList pl = new ArrayList(1); 
        pl.add(boId);
        plmID = navModeler.getPLMObjectIdentifiers(pl)[0];

        logObjects(currentLevel, advNavModeler, plmID, plmFilterId); 

        return DELJCommonServicesNav.getPredecessorsFiltered2(modelerSession, context, recurseToLevel, plmID, plmFilterId, flattenedPredecessors);
    }

    /**
     * Depth-first walk like the predecessor one, except that successors may be references rather
     * than instances. Instances contribute both ids and are recursed into. When every successor is
     * a reference, only columns 0 and 2 are filled and recursion stops, since there is no instance
     * id to follow.
     */
    private Vector getFilteredSuccessorsInternal(PLMCoreModelerSession modelerSession, int currentLevel,  int recurseToLevel, IVPLMFctProcessAdvNav advNavModeler, IVPLMFctProcessNav navModeler, Vector<String[]> columnValues, Context context, String boId, String plmFilterId) throws Exception
    {
        // V6 BO format ID to PLM ID (thanks to navigator)
        String plmID = null; 
        ArrayList pl = new ArrayList(1); 
        pl.add(boId);
        
        plmID = navModeler.getPLMObjectIdentifiers(pl)[0];

        logObjects(currentLevel, advNavModeler, plmID, plmFilterId);

        PLMxEntityDef[] succElements = null;

        // Filter successors
        if (plmFilterId != null)
            succElements = advNavModeler.getSuccessorsFiltered(modelerSession, context, plmID, plmFilterId);
        else  // No filter successor
        {
            PLMxEntityDef ed = advNavModeler.openEntity(plmID);
            succElements = advNavModeler.getSuccessors (ed);
        }
        if (succElements == null)
            return null;

        ArrayList pids = new ArrayList(succElements.length);
        ArrayList prids = new ArrayList(succElements.length);
        for (int currentIndex=0; currentIndex < succElements.length; currentIndex++)
        {
        	// References add only to prids, so pids and prids stay the same size only when every
        	// successor is an instance.
        	if (succElements[currentIndex] instanceof PLMxRefInstanceEntity)
        	{
        	   pids.add(succElements[currentIndex].getPLMIdentifier());
        	   prids.add(((PLMxRefInstanceEntity)succElements[currentIndex]).getRefPLMIdentifier());         	   
        	}
        	else
        	   prids.add(succElements[currentIndex].getPLMIdentifier());           
        }
        // A mix of instances and references is rejected, because pids would be shorter than prids
        // and the indexes would not line up. A list of references only, with pids empty, is
        // allowed. The exception ends up as a null result in getFilteredSuccessors.
        if ((pids.size() != 0) && (pids.size()!= prids.size()))
        	throw new Exception("Mixed successors (instances and references) are not expected");
        String[] m1Prids = advNavModeler.PLMID2M1ID(prids);
        String[] m1Pids = advNavModeler.PLMID2M1ID(pids);
        
        // Add in vector in reference provided by entity_ref_id
        for (int currentIndex=0; currentIndex < succElements.length; currentIndex++)
        {
            String[] currentValues = new String[3];
            currentValues[0] = m1Prids[currentIndex];
            // An empty m1Pids, as when no successor is an instance, leaves column 1 null and also
            // disables the recursion below.
            if (m1Pids.length > 0)        
                currentValues[1] = m1Pids[currentIndex];
            currentValues[2] = Integer.toString(currentLevel);
            columnValues.add(currentValues);
            
            // Get successors of current successor
            if ( ((recurseToLevel == 0) || (currentLevel < recurseToLevel)) && (m1Pids.length > 0))
                columnValues = getFilteredSuccessorsInternal(modelerSession, (currentLevel + 1),  recurseToLevel, advNavModeler, navModeler, columnValues, context, m1Pids[currentIndex], plmFilterId);
        }
        return columnValues;
    }
    
    /**
     * Prints the external ids of the start object and of the filter when the traces environment
     * variable is "1", and only at level 1, so recursive calls stay silent. Both ids are opened as
     * entities just for the printout.
     */
    private void logObjects (int currentLevel, IVPLMFctProcessAdvNav advNavModeler, String objectId, String filterId) throws Exception
    {       
    	if (currentLevel == 1)
    	{
            String explodeLog_Env = System.getenv("DELMIA_ExploreMBOM_Traces");
            if ((explodeLog_Env != null) && explodeLog_Env.equals("1"))
            {
                PLMxEntityDef pe =  advNavModeler.openEntity(objectId);
                System.out.println("object/relId: "+pe.getAttributes().get("PLM_ExternalID").toString());
                if (filterId == null)
                	System.out.println("filter: none");
                else
                {
	                pe = advNavModeler.openEntity(filterId);
	                System.out.println("filter: "+pe.getAttributes().get("PLM_ExternalID").toString());
                }
            }
    	}
    }
    
    /**
     * Per-row trace for the column helpers, gated by the same traces variable; index is the row's
     * position in the PLM id list.
     */
    private void logObjectList(PLMxReferenceEntity rl, int index)
    {
        String explodeLog_Env = System.getenv("DELMIA_ExploreMBOM_Traces");
        if ((explodeLog_Env != null) && explodeLog_Env.equals("1"))
        {
            System.out.println("objectList["+index+"]: "+rl.getAttributes().get("PLM_ExternalID").toString());            
        }    	
    }
        
    /**
     * Returns, in column-id order, the display-formatted value for each row of the attribute named
     * in the column's expression. The expression comes from expression_businessobject, or from
     * expression_relationship when the former is missing, which also sets the flag passed to the
     * list builder.
     */
    public Vector getFormattedAttribute(Context context, HashMap paramMap)
            throws Exception {
        long logStart = VPLMJCommonUILogServices
                .logStart("getFormattedAttribute");
        boolean bContextPrepared = false;
        PLMCoreModelerSession modelerSession = null;
        Vector formattedAttributeVector = null;

        try {
            bContextPrepared = VPLMJCommonUIContextServices
                    .prepareContext(context);
            modelerSession = PLMCoreModelerSession
                    .getPLMCoreModelerSessionFromContext(context);
            modelerSession.openSession();

            // A missing columnMap makes the next line throw, which the catch turns into a null
            // result.
            HashMap mapColumn = (HashMap) paramMap.get("columnMap");
            HashMap mapSettings = (HashMap) mapColumn.get("settings");
            boolean isRelAttribute = false;
            String expressionProperty = (String) mapColumn
                    .get("expression_businessobject");
            String attributeNLS = "";
            
            // The relationship expression is read only when the business-object expression is
            // absent. If both are absent, the indexOf call below throws and the method returns
            // null.
            if (expressionProperty == null) {
                isRelAttribute = true;
                expressionProperty = (String)mapColumn
                        .get("expression_relationship");
            } 
            
            // The attribute name is the text between the first '[' and the first ']', with up to
            // two leading slash-separated segments dropped. Example: "attribute[A/B/Name]" gives
            // "A/B/Name", then "B/Name", then "Name". Bracket text with no '/' is kept whole, and
            // with no '[' attributeNLS stays empty.
            int bracketPos1 = expressionProperty.indexOf("[");

            if (bracketPos1 != -1) {
                int bracketPos2 = expressionProperty.indexOf("]");
                String tmp = expressionProperty.substring(bracketPos1 + 1,
                        bracketPos2);
                tmp = tmp.substring(tmp.indexOf("/") + 1);
                attributeNLS = tmp.substring(tmp.indexOf("/") + 1);
            }

            ArrayList rowIdList = new ArrayList();
            ArrayList columnIdList = new ArrayList();
            VPLMJCommonUIServices.getCompleteAndUniqueLists(paramMap,
                    columnIdList, rowIdList, isRelAttribute);

            HashMap attributeFormattedValueMap = getMapProcessToFormattedAttributes(
                    context, modelerSession, rowIdList, attributeNLS);

            formattedAttributeVector = new Vector();

            // Values are emitted per column id, so a repeated column id repeats its value, and an
            // id absent from the map yields null.
            for (String currentBO_ID : (ArrayList<String>) columnIdList) {
                formattedAttributeVector
                        .add(attributeFormattedValueMap.get(currentBO_ID));
            }

            VPLMJCommonUILogServices.logEnd(logStart, "getFormattedAttribute");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (modelerSession != null)
                modelerSession.closeSession(true);
            VPLMJCommonUIContextServices.postProcessContext(context,
                    bContextPrepared);
        }

        return formattedAttributeVector;
    }

    /**
     * Converts row ids to PLM ids and keeps a reverse map from PLM id to row id. It then fetches
     * the one attribute for all PLM ids in a single call, formats each value in the session
     * language for the object's simple type name, and keys the results by row id.
     */
    private HashMap getMapProcessToFormattedAttributes(Context context,
            PLMCoreModelerSession modelerSession, ArrayList<String> rowIdList,
            String attributeNLS) throws Exception { 

        IVPLMFctProcessNav navModeler = (IVPLMFctProcessNav) modelerSession
                .getModeler(
                        "com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
        String[] plmIDList = navModeler.getPLMObjectIdentifiers(rowIdList);
        HashMap rowIdPLM_id = new HashMap();


        // Pairs row ids and PLM ids by position. If two rows convert to the same PLM id, the later
        // row id overwrites the earlier one, so only that later row gets a value.
        int index = 0;
        for (String bo_id : rowIdList) {
            rowIdPLM_id.put(plmIDList[index++], bo_id);
        }
             
        // The query list comes from the map keys, so each PLM id is requested once, in HashMap
        // iteration order rather than rowIdList order.
        ArrayList rowIdListPLM = new ArrayList();

        for ( String plm_id : (Set<String>) rowIdPLM_id.keySet()) {
            rowIdListPLM.add(plm_id);
        }

        // The client language from the session drives the formatting of every value below.
        String clientLanguage = context.getSession().getLanguage();

        IVPLMFctProcessAdvNav advNavModeler = (IVPLMFctProcessAdvNav)modelerSession.getModeler( 
                "com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
                
        HashMap<String, Object[]> formattedAttributeList = advNavModeler.getAttributes(rowIdListPLM, new String[] { attributeNLS });

        HashMap formattedAttribute = new HashMap();

        for (Map.Entry<String, Object[]> attr : formattedAttributeList
                .entrySet()) {

            // The type name is cut after its first '/', and a name without '/' is kept whole.
            // Example: "Pkg/Task" becomes "Task".
            String objectType = PLMIDAnalyser.getTypeName(attr.getKey());
            String objectSimpleTypeName = objectType.substring(
                    objectType.indexOf("/") + 1, objectType.length());

            // Only the first value of each attribute array is formatted, since exactly one
            // attribute name was requested.
            Object nls = VPLMJCommonUIDicoServices.formatValue(context, "VPLMProcessEditor", objectSimpleTypeName,
                    attributeNLS, attr.getValue()[0], clientLanguage);

            // The reverse map turns the PLM id key back into the row id that the caller's column
            // lookup expects.
            formattedAttribute
                    .put(rowIdPLM_id.get(attr.getKey()), nls);
        }

        return formattedAttribute;
    }
}
