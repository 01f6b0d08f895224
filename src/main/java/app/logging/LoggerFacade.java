/*
 * Static entry point that forwards isEnabled, log and release to one shared Logger. If nothing has
 * been set, getLogger installs a NoopLogger on first use, with double-checked locking on the
 * volatile field so only one instance is created.
 */
package app.logging;

public class LoggerFacade {
    public interface Logger{
        boolean isEnabled();
        void log(String s);
        void release();
    }
    public static volatile Logger logger=null;
    static {
        new LoggerInit();
    }

    public static Logger getLogger() {
        if(logger==null){
            synchronized(LoggerFacade.class){
                if(logger==null){
                    logger=new NoopLogger();
                }
            }
        }
        return logger;
    }

    public static boolean isEnabled() {
        return getLogger().isEnabled();
    }
    public static void log(String s) {
        getLogger().log(s);
    }
    public static void release() {
        getLogger().release();
    }
    public static final class LoggerInit{
        public LoggerInit(){
        }
    }
}
