/*
 * Exercises VPLMJProcessAdapterUIModel against an in-memory PLMCoreDatabase. Each test builds
 * entities and links in db, then calls a job either through its public methods or, for the
 * navigation and mapping work, through its private methods reached by reflection in call. The
 * session opened before each test supplies the two navigation modelers, which the private
 * navigation methods take as arguments together with session and context. Navigation results come
 * back as String rows {reference id, instance id, level}, which assertRows compares element by
 * element. The context's language "de" decides how numbers are formatted in the
 * formatted-attribute tests.
 */
package com.lanvebex.VPLMJProcessNavUI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDatabase;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

/**
 * Each job of VPLMJProcessAdapterUIModel on the stand-in's in-memory database. The jobs behind the
 * DPV licence check run through the adapter's own private methods, as its public methods call them.
 */
class VPLMJProcessAdapterUIModelTest
{
    private final VPLMJProcessAdapterUIModel adapter = VPLMJProcessAdapterUIModel.getInstance();
    /**
     * JUnit Jupiter creates a new test instance per test method by default, so each test starts
     * with an empty db.
     */
    private final PLMCoreDatabase db = new PLMCoreDatabase();
    private final Context context = new Context(db, "tester", "de");
    private PLMCoreModelerSession session;
    private Object advNav;
    private Object nav;

    @BeforeEach
    void openSession() throws Exception
    {
        session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        session.openSession();
        // Both modelers are looked up by class name in this session and handed to the private
        // navigation methods as advNav and nav.
        advNav = session.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
        nav = session.getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
    }

    /**
     * Matches by name only and takes the first declared method with that name, so the arguments
     * passed must fit that method's parameters or invoke throws IllegalArgumentException.
     */
    private Object call(String name, Object... args) throws Exception
    {
        for (Method method : VPLMJProcessAdapterUIModel.class.getDeclaredMethods())
        {
            if (method.getName().equals(name))
            {
                // Needed because the methods reached here are private.
                method.setAccessible(true);
                try
                {
                    return method.invoke(adapter, args);
                }
                catch (InvocationTargetException ex)
                {
                    // Unwraps the reflective wrapper so assertThrows and getMessage see the
                    // adapter's own exception, as mixedSuccessors needs.
                    throw (Exception)ex.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Adds a Process/Operation reference with business-object id id and an instance id + ".1" of
     * it, and returns the instance; step("b") gives reference "b" and instance "b.1", which
     * navigation reports as the row {"b", "b.1", level}.
     */
    private PLMxRefInstanceEntity step(String id)
    {
        return db.addInstance(id + ".1", "Process/Step", id + ".1", db.addReference(id, "Process/Operation", id));
    }

    /**
     * Steps a, b and c, where a precedes b and b precedes c.
     */
    private void chainOfSteps()
    {
        // b is created first so that the same instance can be linked both after a and before c;
        // PRECEDES links join the instances, not their references.
        PLMxRefInstanceEntity b = step("b");
        db.link(PLMCoreDatabase.PRECEDES, step("a"), b);
        db.link(PLMCoreDatabase.PRECEDES, b, step("c"));
    }

    private List predecessors(int recurseToLevel, String id, String plmFilterId) throws Exception
    {
        return (List)call("getFilteredPredecessorsInternal", session, 1, recurseToLevel, advNav, nav, new Vector(), context, id, plmFilterId);
    }

    private List predecessors2(String id, boolean flattened) throws Exception
    {
        return (List)call("getFilteredPredecessorsInternal2", session, 1, 0, advNav, nav, context, id, null, flattened);
    }

    private List successors(String id) throws Exception
    {
        return (List)call("getFilteredSuccessorsInternal", session, 1, 0, advNav, nav, new Vector(), context, id, null);
    }

    private static List rows(String[]... rows)
    {
        return Arrays.asList(rows);
    }

    /**
     * Rows are String arrays, whose equals compares identity, so each row is checked with
     * assertArrayEquals after the sizes match.
     */
    private static void assertRows(List expected, List actual)
    {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++)
            assertArrayEquals((String[])expected.get(i), (String[])actual.get(i));
    }

    /**
     * Copies into a mutable ArrayList instead of returning the fixed-size list from Arrays.asList.
     */
    private static ArrayList ids(String... ids)
    {
        return new ArrayList(Arrays.asList(ids));
    }

    @Test
    void theSixLicensedJobsAreRefused()
    {
        // The paramMap is empty and db holds no entities, and each job must still fail with "DPV"
        // in its message; getImplementedPart is given the id "a.1", which no entity has here.
        HashMap paramMap = new HashMap();
        Executable[] jobs = {
            () -> adapter.getFilteredPredecessors(context, paramMap, 0, false),
            () -> adapter.getFilteredSuccessors(context, paramMap, 0),
            () -> adapter.getMaterializedPart(context, paramMap),
            () -> adapter.getProductScope(context, paramMap),
            () -> adapter.getCapableResources(context, paramMap),
            () -> adapter.getImplementedPart(context, "a.1") };
        for (Executable job : jobs)
            assertTrue(assertThrows(Exception.class, job).getMessage().contains("DPV"));
    }

    @Test
    void predecessorsAreListedByLevelUpToTheDepthLimit() throws Exception
    {
        chainOfSteps();

        // From c.1 the walk finds b.1 at level 1, then a.1 at level 2. With recurseToLevel 0 there
        // is no limit, so both rows appear. With 1 it stops after level 1 and only b remains.
        assertRows(rows(new String[] { "b", "b.1", "1" }, new String[] { "a", "a.1", "2" }), predecessors(0, "c.1", null));
        assertRows(rows(new String[] { "b", "b.1", "1" }), predecessors(1, "c.1", null));
    }

    @Test
    void aFilterHidesThePredecessorsItDoesNotLetThrough() throws Exception
    {
        PLMxRefInstanceEntity c = step("c");
        PLMxRefInstanceEntity b = step("b");
        // Both a and b precede c, but filter f lets through only b, so a is hidden and b has no
        // predecessors of its own.
        db.link(PLMCoreDatabase.PRECEDES, step("a"), c);
        db.link(PLMCoreDatabase.PRECEDES, b, c);
        PLMxReferenceEntity filter = db.addReference("f", "Filter/Filter", "f");
        db.link(PLMCoreDatabase.FILTER, filter, b);

        assertRows(rows(new String[] { "b", "b.1", "1" }), predecessors(0, "c.1", filter.getPLMIdentifier()));
    }

    @Test
    void theSharedServiceListsAPredecessorReachedTwiceOnceWhenFlattened() throws Exception
    {
        PLMxRefInstanceEntity a = step("a");
        PLMxRefInstanceEntity b = step("b");
        PLMxRefInstanceEntity c = step("c");
        PLMxRefInstanceEntity d = step("d");
        // A diamond: d is preceded by b and c, which are both preceded by a.
        db.link(PLMCoreDatabase.PRECEDES, a, b);
        db.link(PLMCoreDatabase.PRECEDES, a, c);
        db.link(PLMCoreDatabase.PRECEDES, b, d);
        db.link(PLMCoreDatabase.PRECEDES, c, d);

        // Unflattened, a appears under each branch at level 2. Flattened, a is listed once, at its
        // first place under b, and is skipped when c's branch reaches it again. b comes before c
        // because its link was added first.
        List all = rows(new String[] { "b", "b.1", "1" }, new String[] { "a", "a.1", "2" },
                new String[] { "c", "c.1", "1" }, new String[] { "a", "a.1", "2" });
        assertRows(all, predecessors2("d.1", false));
        assertRows(rows(new String[] { "b", "b.1", "1" }, new String[] { "a", "a.1", "2" }, new String[] { "c", "c.1", "1" }),
                predecessors2("d.1", true));
    }

    @Test
    void successorsAreWalkedThroughInstancesButNotPastReferences() throws Exception
    {
        chainOfSteps();
        // Forward from a.1: b.1 at level 1, c.1 at level 2.
        assertRows(rows(new String[] { "b", "b.1", "1" }, new String[] { "c", "c.1", "2" }), successors("a.1"));

        PLMxReferenceEntity x = db.addReference("x", "Process/Operation", "x");
        PLMxReferenceEntity y = db.addReference("y", "Process/Operation", "y");
        // s.1 precedes the reference x, and x precedes y. Only x is expected, at level 1 with a
        // null instance id, so the walk does not continue past a reference to y.
        db.link(PLMCoreDatabase.PRECEDES, step("s"), x);
        db.link(PLMCoreDatabase.PRECEDES, x, y);
        assertRows(rows(new String[] { "x", null, "1" }), successors("s.1"));
    }

    @Test
    void mixedSuccessorsThrow()
    {
        PLMxRefInstanceEntity a = step("a");
        db.link(PLMCoreDatabase.PRECEDES, a, step("b"));
        // a.1 precedes both an instance and a reference, and this mix must raise exactly the
        // message below.
        db.link(PLMCoreDatabase.PRECEDES, a, db.addReference("x", "Process/Operation", "x"));

        assertEquals("Mixed successors (instances and references) are not expected",
                assertThrows(Exception.class, () -> successors("a.1")).getMessage());
    }

    @Test
    void onlyASingleOutputGivesAMaterializedPart() throws Exception
    {
        PLMxReferenceEntity one = db.addReference("one", "Process/Operation", "one");
        PLMxReferenceEntity two = db.addReference("two", "Process/Operation", "two");
        db.addReference("none", "Process/Operation", "none");
        db.link(PLMCoreDatabase.MATERIALIZES, one, db.addReference("part", "Product/Part", "part"));
        db.link(PLMCoreDatabase.MATERIALIZES, two, db.addReference("p1", "Product/Part", "p1"));
        // one has a single output, none has no output and two has two.
        db.link(PLMCoreDatabase.MATERIALIZES, two, db.addReference("p2", "Product/Part", "p2"));

        // Keys are the process business-object ids passed in. A value is the business-object id of
        // the single materialized part, or absent when the process has zero or several outputs.
        Map parts = (Map)call("getMapProcessToMaterializedParts", session, ids("one", "none", "two"));
        assertEquals("part", parts.get("one"));
        assertNull(parts.get("none"));
        assertNull(parts.get("two"));
    }

    @Test
    void onlyAnImplementedReferenceGivesAProductScope() throws Exception
    {
        PLMxReferenceEntity byReference = db.addReference("r", "Process/Operation", "r");
        PLMxReferenceEntity byInstance = db.addReference("i", "Process/Operation", "i");
        PLMxReferenceEntity scope = db.addReference("scope", "Product/Part", "scope");
        db.link(PLMCoreDatabase.IMPLEMENTS, byReference, scope);
        // r implements the reference scope, while i implements the instance scope.1. Only the
        // reference link is expected to give a scope.
        db.link(PLMCoreDatabase.IMPLEMENTS, byInstance, db.addInstance("scope.1", "Product/PartInstance", "scope.1", scope));

        Map scopes = (Map)call("getMapProcessToProductScopes", session, ids("r", "i"));
        assertEquals("scope", scopes.get("r"));
        assertNull(scopes.get("i"));
    }

    @Test
    void capableResourcesLeaveOutWorkspaceQueries() throws Exception
    {
        // Declares SavedQuery as deriving from PLMWspQuery, so isSpecializationOf(query,
        // "PLMWspQuery") is true. The dictionary map is static, so this declaration remains for
        // any later test in the same JVM.
        PLMDictionaryServices.addType("Resource/SavedQuery", "PLMWspQuery");
        PLMxReferenceEntity weld = db.addReference("weld", "Process/Operation", "weld");
        PLMxReferenceEntity search = db.addReference("search", "Process/Operation", "search");
        PLMxEntityDef query = db.addReference("query", "Resource/SavedQuery", "query");
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, weld, db.addReference("robot", "Resource/Robot", "robot"));
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, weld, query);
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, weld, db.addReference("gun", "Resource/Tool", "gun"));
        db.link(PLMCoreDatabase.CAPABLE_RESOURCE, search, query);

        Map resources = (Map)call("getMapProcessToCapableResources", session, ids("weld", "search"));
        // weld keeps robot and gun in link order, with query removed. search has only query, so no
        // entry is expected at all, not an empty array.
        assertArrayEquals(new String[] { "robot", "gun" }, (String[])resources.get("weld"));
        assertNull(resources.get("search"));
    }

    /**
     * Builds the table parameters: one row Map per id under idKey, and a columnMap that maps
     * expressionKey to the V_Duration attribute expression. A null expressionKey leaves columnMap
     * empty.
     */
    private HashMap table(String expressionKey, String idKey, String... rowIds)
    {
        List objectList = new ArrayList();
        for (String rowId : rowIds)
        {
            HashMap row = new HashMap();
            row.put(idKey, rowId);
            objectList.add(row);
        }
        HashMap columnMap = new HashMap();
        if (expressionKey != null)
            columnMap.put(expressionKey, "attribute[Process/Operation/V_Duration]");
        HashMap paramMap = new HashMap();
        paramMap.put("objectList", objectList);
        paramMap.put("columnMap", columnMap);
        return paramMap;
    }

    @Test
    void formattedAttributeGivesOneValuePerRowInTheUsersLanguage() throws Exception
    {
        // With language "de", 1234.5 is written "1.234,5" and 2 is written "2". Each row gives a
        // value, so the repeated "a" yields three entries.
        db.addReference("a", "Process/Operation", "a").getAttributes().put("V_Duration", 1234.5);
        db.addReference("b", "Process/Operation", "b").getAttributes().put("V_Duration", 2);
        assertEquals(Arrays.asList("1.234,5", "2", "1.234,5"),
                adapter.getFormattedAttribute(context, table("expression_businessobject", "id", "a", "b", "a")));
    }

    @Test
    void aRelationshipColumnReadsTheConnectionsAndAColumnWithoutExpressionGivesNull() throws Exception
    {
        step("a").getAttributes().put("V_Duration", 0.5);
        step("b").getAttributes().put("V_Duration", 3);

        // Relationship rows are read by "id[connection]", which here holds the instance ids. The
        // values come back in row order, with 0.5 written "0,5".
        assertEquals(Arrays.asList("3", "0,5"), adapter.getFormattedAttribute(context, table("expression_relationship", "id[connection]", "b.1", "a.1")));
        // With no expression in columnMap, or with a null context, the result must be null rather
        // than a list.
        assertNull(adapter.getFormattedAttribute(context, table(null, "id", "a")));
        assertNull(adapter.getFormattedAttribute(null, table("expression_businessobject", "id", "a")));
    }
}
