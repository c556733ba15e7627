/*
 * Wraps tinylog's own logging provider so configuration can change while the app runs. reload
 * shuts the current provider down, rebuilds the configuration map with the stored level and a new
 * log file, then swaps in a fresh provider. Every logging call is forwarded to whichever provider
 * is current. setLogLevel must be called before reload, because reload lowercases the stored
 * level.
 */
package com.torvitec.rainbow;

import java.lang.reflect.Method;
import java.util.Map;

import org.tinylog.Level;
import org.tinylog.configuration.Configuration;
import org.tinylog.core.TinylogLoggingProvider;
import org.tinylog.provider.ContextProvider;
import org.tinylog.provider.LoggingProvider;

public class ReconfigurableLoggingProvider implements LoggingProvider
{
    private TinylogLoggingProvider realProvider;
    private String logLevel;

    public ReconfigurableLoggingProvider()
    {
        realProvider = new TinylogLoggingProvider();
    }

    /**
     * Reload tinylog configuration: shutdown logging, reload config from new config
     * Tinylog shutdowns must be done before modifying config
     *
     * @throws InterruptedException           : logger can't be shutdown
     * @throws ReflectiveOperationException : problem in loaded class
     */
    public void reload(String logFile) throws InterruptedException, ReflectiveOperationException
    {
        //turn provider off
        realProvider.shutdown();

        //reload config
        Method method = Configuration.class.getDeclaredMethod("load");
        // Configuration.load is not public, so reflection is used to read the file-based settings
        // into a map.
        method.setAccessible(true);
        // Invoked with a null target because load is static.
        @SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) method.invoke(null);
        // "level" sets the global minimum level, and "writer2.file" points the writer named
        // writer2 at the given path.
        map.put("level", logLevel.toLowerCase());
        map.put("writer2.file", logFile);
        // Replaced before the new provider is built, so the new provider reads the updated
        // settings.
        Configuration.replace(map);

        //turn provider on
        realProvider = new TinylogLoggingProvider();
    }

    @Override
    public ContextProvider getContextProvider()
    {
        return realProvider.getContextProvider();
    }

    @Override
    public Level getMinimumLevel()
    {
        //fake method, tinylog can log with any level
        return Level.TRACE;
    }

    @Override
    public Level getMinimumLevel(String tag)
    {
        // Both minimum-level methods report TRACE so no call is filtered out before it reaches
        // isEnabled, where the wrapped provider applies the real level.
        return Level.TRACE;
    }

    @Override
    public boolean isEnabled(int depth, String tag, Level level)
    {
        // The extra 1 accounts for this wrapper's own stack frame, so the wrapped provider
        // resolves the real caller.
        return realProvider.isEnabled(depth + 1, tag, level);
    }

    @Override
    public void log(int depth, String tag, Level level, Throwable throwable, Object message, Object... args)
    {
        realProvider.log(depth + 1, tag, level, throwable, message, args);
    }

    @Override
    public void log(String loggerClassName, String tag, Level level, Throwable throwable, Object message, Object... args)
    {
        realProvider.log(loggerClassName, tag, level, throwable, message, args);
    }

    @Override
    public void shutdown() throws InterruptedException
    {
        realProvider.shutdown();
    }

    public void setLogLevel(String logLevel)
    {
        this.logLevel = logLevel;
    }
}
