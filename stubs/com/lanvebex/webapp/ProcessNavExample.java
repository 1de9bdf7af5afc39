// Stand-in for the PLM platform: its web application's part, run on a small process plan.
package com.lanvebex.webapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import com.lanvebex.VPLMJProcessNavUI.VPLMJProcessAdapterUIModel;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDatabase;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

/**
 * Fills the database with a small process plan and calls each job of the adapter as the web
 * application does.
 */
public class ProcessNavExample
{
    /**
     * Prints each job's result, or its licence refusal.
     */
    public static void main(String[] args) throws Exception
    {
        PLMCoreDatabase db = new PLMCoreDatabase();
        PLMxReferenceEntity cut = db.addReference("cut", "Process/Operation", "Cut");
        PLMxReferenceEntity weld = db.addReference("weld", "Process/Operation", "Weld");
        PLMxReferenceEntity paint = db.addReference("paint", "Process/Operation", "Paint");
        PLMxRefInstanceEntity cut1 = db.addInstance("cut.1", "Process/OperationInstance", "Cut.1", cut);
        PLMxRefInstanceEntity weld1 = db.addInstance("weld.1", "Process/OperationInstance", "Weld.1", weld);
        PLMxRefInstanceEntity paint1 = db.addInstance("paint.1", "Process/OperationInstance", "Paint.1", paint);
        db.link(PLMCoreDatabase.PRECEDES, cut1, weld1);
        db.link(PLMCoreDatabase.PRECEDES, weld1, paint1);

        PLMxReferenceEntity frame = db.addReference("frame", "Product/Part", "Frame");
        db.link(PLMCoreDatabase.MATERIALIZES, weld, frame);
        db.link(PLMCoreDatabase.IMPLEMENTS, weld, frame);
        db.link(PLMCoreDatabase.IMPLEMENTS, weld1, db.addInstance("frame.1", "Product/PartInstance", "Frame.1", frame));

        PLMDictionaryServices.addType("Resource/SavedQuery", "PLMWspQuery");
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, weld, db.addReference("robot", "Resource/Robot", "Robot"));
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, weld, db.addReference("query", "Resource/SavedQuery", "Welding robots"));

        cut.getAttributes().put("V_Duration", 1234.5);
        weld.getAttributes().put("V_Duration", 12);
        paint.getAttributes().put("V_Duration", 0.25);

        List objectList = new ArrayList();
        for (String id : new String[] { "cut", "weld", "paint", "weld" })
        {
            HashMap row = new HashMap();
            row.put("id", id);
            objectList.add(row);
        }
        HashMap columnMap = new HashMap();
        columnMap.put("expression_businessobject", "attribute[Process/Operation/V_Duration]");
        HashMap paramMap = new HashMap();
        paramMap.put("objectList", objectList);
        paramMap.put("objectId", "paint.1");
        paramMap.put("CPVFilterCriteria_actualValue", "");
        paramMap.put("columnMap", columnMap);

        Context context = new Context(db, "planner", "de");
        VPLMJProcessAdapterUIModel adapter = VPLMJProcessAdapterUIModel.getInstance();
        show("getFilteredPredecessors", () -> adapter.getFilteredPredecessors(context, paramMap, 0, false));
        show("getFilteredSuccessors", () -> adapter.getFilteredSuccessors(context, paramMap, 0));
        show("getMaterializedPart", () -> adapter.getMaterializedPart(context, paramMap));
        show("getProductScope", () -> adapter.getProductScope(context, paramMap));
        show("getCapableResources", () -> adapter.getCapableResources(context, paramMap));
        show("getImplementedPart", () -> adapter.getImplementedPart(context, "weld.1"));
        show("getFormattedAttribute", () -> adapter.getFormattedAttribute(context, paramMap));
    }

    private static void show(String job, Callable call)
    {
        try
        {
            System.out.println(job + ": " + Arrays.deepToString(new Object[] { call.call() }));
        }
        catch (Exception ex)
        {
            System.out.println(job + ": " + ex.getMessage());
        }
    }
}
