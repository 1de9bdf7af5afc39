// Stand-in for the PLM platform: a user's connection to the in-memory database.
package matrix.db;

import com.lanvebex.vplm.modeler.PLMCoreDatabase;

/**
 * A user's connection to the in-memory database, with the user's name and language.
 */
public class Context
{
    /**
     * True while a transaction is active on this connection.
     */
    public boolean transactionActive;

    private final PLMCoreDatabase database;
    private final String user;
    private final String language;

    /**
     * Connects a user to a database.
     */
    public Context(PLMCoreDatabase database, String user, String language)
    {
        this.database = database;
        this.user = user;
        this.language = language;
    }

    /**
     * @return the database this context is connected to
     */
    public PLMCoreDatabase getDatabase()
    {
        return database;
    }

    /**
     * @return the user's name
     */
    public String getUser()
    {
        return user;
    }

    /**
     * @return the session of this connection, which in this stand-in is the context itself
     */
    public Context getSession()
    {
        return this;
    }

    /**
     * @return the user's language, such as "en"
     */
    public String getLanguage()
    {
        return language;
    }
}
