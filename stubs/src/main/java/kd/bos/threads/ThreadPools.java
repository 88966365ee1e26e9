package kd.bos.threads;

/**
 * Stand-in for the Kingdee platform's thread pool factory.
 */
public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool(name, coreSize, maxSize);
    }
}
