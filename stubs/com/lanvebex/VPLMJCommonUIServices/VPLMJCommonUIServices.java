// Stand-in for the PLM platform: table helpers of the UI services.
package com.lanvebex.VPLMJCommonUIServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a table and lays out a column.
 */
public class VPLMJCommonUIServices
{
    /**
     * Reads the rows of paramMap's "objectList", a List of Maps. A row's id is its "id", or its
     * "id[connection]" when isRelationship is true. columnIdList gets every row's id in row order,
     * and rowIdList gets each id once, in first-seen order.
     */
    public static void getCompleteAndUniqueLists(Map paramMap, List columnIdList, List rowIdList, boolean isRelationship)
    {
        List objectList = (List)paramMap.get("objectList");
        for (int i = 0; i < objectList.size(); i++)
        {
            Object id = ((Map)objectList.get(i)).get(isRelationship ? "id[connection]" : "id");
            columnIdList.add(id);
            if (!rowIdList.contains(id))
                rowIdList.add(id);
        }
    }

    /**
     * @return the value of each column id in map, in column order
     */
    public static List getColumnIDs(Map map, List columnIdList)
    {
        List values = new ArrayList(columnIdList.size());
        for (int i = 0; i < columnIdList.size(); i++)
            values.add(map.get(columnIdList.get(i)));
        return values;
    }
}
