/*
 * Creates one shared ThreadPoolExecutor on first use and runs tasks on it. A rejected task is not
 * thrown to the caller but reported as EVENT_NETWORK_ERROR to the Handler. shutdown clears the
 * instance, so the next getThreadPool builds a fresh pool.
 */
package com.normenex.xiamen.http;

import android.os.Handler;
import android.os.Message;

import com.normenex.xiamen.event.EventValue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private static int DEFAULT_COREPOOLSIZE = 8;
	private static int DEFAULT_MAXIMUM_POOLSIZE = 16;
	private static long DEFAULT_KEEP_ALIVE_TIME = 30;
	private static ThreadPool instance = null;
	private ThreadPoolExecutor executor = null;
	private BlockingQueue<Runnable> bq = null;

	private ThreadPool() {
		// Queue capacity equals core size: 8 tasks run, 8 more wait, then extra threads start up
		// to 16, so the 25th concurrent task is rejected.
		bq = new ArrayBlockingQueue<Runnable>(DEFAULT_COREPOOLSIZE);
		executor = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE,
				DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME,
				TimeUnit.SECONDS, bq);
	}

	public static ThreadPool getThreadPool() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public void shutdown() {
		executor.shutdown();
		instance = null;
	}

	public boolean canExecutor() {
		return (executor.getPoolSize() - 1) < DEFAULT_MAXIMUM_POOLSIZE;
	}

	public void executeTask(Runnable task,Handler handler) {
		try{
			executor.execute(task);
		}catch(RejectedExecutionException e){
			if(handler!=null){
				Message msg=new Message();
				msg.what=EventValue.EVENT_NETWORK_ERROR;
				handler.sendMessage(msg);
			}
		}
	}
}
