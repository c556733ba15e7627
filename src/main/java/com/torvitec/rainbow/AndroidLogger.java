/*
 * Sets up tinylog for the Android app: initTinylog installs the reconfigurable provider, sets the
 * level from user preferences and a log file path under the app's files directory, then reloads.
 * reloadTinylog pushes the stored level and path into that provider, so setLevel followed by
 * reloadTinylog applies a level change at runtime.
 */
package com.torvitec.rainbow;

import android.content.Context;

import com.torvitec.infra.application.RainbowContext;

import org.tinylog.Level;
import org.tinylog.configuration.Configuration;
import org.tinylog.provider.ProviderRegistry;

import java.util.Locale;

public class AndroidLogger
{
    private static Level m_level;
    private static final String LOG_TAG = "AndroidLogger";
    private static String filePath;

    /**
     * Init Tinylog with default parameters
     *
     * @param ctx android app context
     */
    public static void initTinylog(Context ctx)
    {
        // {count} is left unexpanded in the path for tinylog to fill in.
        filePath = ctx.getFilesDir() + "/Rainbow-Android-logs.{count}.txt";

        //Declare Reconfigurable provider: shutdown/re-init tinylog when reloading
        Configuration.set("provider", ReconfigurableLoggingProvider.class.getName());

        // Class lookups on this thread then go through the app's class loader, where the provider
        // class named above lives.
        Thread.currentThread().setContextClassLoader(ctx.getClassLoader());

        // Must run before reloadTinylog, which calls m_level.name() and would fail while m_level
        // is still null.
        setLevel(RainbowContext.getPlatformServices().getUserPreferences().getLoggingLevel());

        reloadTinylog();
    }

    /**
     * Force tinylog reload to apply new config
     */
    public static void reloadTinylog()
    {
        try
        {
            // The cast relies on the provider key set in initTinylog having taken effect.
            ReconfigurableLoggingProvider reconfigurableLoggingProvider = (ReconfigurableLoggingProvider) ProviderRegistry.getLoggingProvider();
            reconfigurableLoggingProvider.setLogLevel(m_level.name().toLowerCase());
            reconfigurableLoggingProvider.reload(filePath);
        }
        catch (InterruptedException e)
        {
            RBLog.warn(LOG_TAG, " InterruptedException\n",e);
        }
        catch (ReflectiveOperationException e)
        {
            RBLog.warn(LOG_TAG, " ReflectiveOperationException\n",e);
        }
    }

    public static Level getLevel()
    {
        return m_level;
    }

    public static void setLevel(String level)
    {
        try
        {
            // For example "info" becomes Level.INFO, while an unknown name such as "verbose" falls
            // back to DEBUG; a null level throws before the catch applies.
            m_level = Level.valueOf(level.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e)
        {
            m_level = Level.DEBUG;
            RBLog.warn(LOG_TAG, "IllegalArgumentException\n",e);
        }
    }
}
