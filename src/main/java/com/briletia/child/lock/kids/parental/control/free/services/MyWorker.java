package com.briletia.child.lock.kids.parental.control.free.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Does no work and always reports success. One run is queued for each FCM message that has a data
 * payload.
 */
public class MyWorker extends Worker {
    
    /**
     * @param context The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
    
    @Override
    public ListenableWorker.Result doWork() {
        return ListenableWorker.Result.success();
    }
}
