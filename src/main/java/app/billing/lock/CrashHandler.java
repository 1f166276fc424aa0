package app.billing.lock;

/**
 * Default uncaught-exception handler installed by MainActivity. It keeps the handler that was in
 * place before it and passes every uncaught exception on to that one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once, when this object is constructed; a handler installed after that is never seen
     * here.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With no earlier handler, the exception stops here and nothing else is done with it.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
