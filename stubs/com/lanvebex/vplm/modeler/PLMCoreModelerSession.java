// Stand-in for the PLM platform: a modeler session on the in-memory database.
package com.lanvebex.vplm.modeler;

import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;

/**
 * The modeler session of a context, which gives the database and the modelers while it is open.
 */
public class PLMCoreModelerSession
{
    private static final Map SESSIONS = new WeakHashMap();

    private final Context context;
    private boolean open;

    private PLMCoreModelerSession(Context context)
    {
        this.context = context;
    }

    /**
     * @return the session of the context, the same one at each call
     */
    public static synchronized PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context)
    {
        PLMCoreModelerSession session = (PLMCoreModelerSession)SESSIONS.get(context);
        if (session == null)
        {
            session = new PLMCoreModelerSession(context);
            SESSIONS.put(context, session);
        }
        return session;
    }

    /**
     * Opens the session.
     */
    public void openSession()
    {
        open = true;
    }

    /**
     * Closes the session.
     */
    public void closeSession(boolean flag)
    {
        open = false;
    }

    /**
     * @return the database
     * @throws Exception when the session is not open
     */
    public PLMCoreDatabase getVPLMAccess() throws Exception
    {
        if (!open)
            throw new Exception("The modeler session is not open");
        return context.getDatabase();
    }

    /**
     * @return a new modeler of the class of that name, bound to this session
     * @throws Exception when the session is not open
     */
    public Object getModeler(String className) throws Exception
    {
        getVPLMAccess();
        return Class.forName(className).getConstructor(PLMCoreModelerSession.class).newInstance(this);
    }
}
