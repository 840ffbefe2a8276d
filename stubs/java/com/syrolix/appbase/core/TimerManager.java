// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a background thread. */
public class TimerManager {

    protected static final TimerManager theManager = new TimerManager();

    protected ExecutorService executor = Executors.newSingleThreadExecutor( task -> {
        Thread thread = new Thread(task, "timer");
        thread.setDaemon(true);
        return thread;
    } );

    public static TimerManager get() {
        return theManager;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
