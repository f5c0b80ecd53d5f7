/*
 * Holds one eagerly created, process-wide fixed thread pool and hands Runnables to it; getInstance
 * returns that single object.
 */
package com.velvelia.mustafataj.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager
{

    private ExecutorService service;
    private static final ThreadPoolManager  manager = new ThreadPoolManager();

    private ThreadPoolManager()
    {
        int numberOfRunnable;


        // With 4 cores this gives 80 threads, and tasks beyond that wait in a queue until a thread
        // is free.
        numberOfRunnable = 20 * Runtime.getRuntime().availableProcessors();
        service = Executors.newFixedThreadPool(numberOfRunnable);

    }

    public static ThreadPoolManager getInstance()
    {
        return manager;
    }



    public void executeTask(Runnable r)
    {
        service.execute(r);
    }


}
