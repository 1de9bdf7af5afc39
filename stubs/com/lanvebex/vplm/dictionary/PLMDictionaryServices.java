// Stand-in for the PLM platform: the type dictionary.
package com.lanvebex.vplm.dictionary;

import java.util.HashMap;
import java.util.Map;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

/**
 * The type dictionary, which holds each type's parent.
 */
public class PLMDictionaryServices
{
    private static final Map PARENTS = new HashMap();

    /**
     * Declares that type derives from parentType.
     */
    public static synchronized void addType(String type, String parentType)
    {
        PARENTS.put(type, parentType);
    }

    /**
     * @return true when the entity's type is typeName or derives from it
     */
    public static synchronized boolean isSpecializationOf(PLMxEntityDef entity, String typeName)
    {
        for (String type = PLMIDAnalyser.getTypeName(entity.getPLMIdentifier()); type != null; type = (String)PARENTS.get(type))
        {
            if (type.equals(typeName))
                return true;
        }
        return false;
    }
}
