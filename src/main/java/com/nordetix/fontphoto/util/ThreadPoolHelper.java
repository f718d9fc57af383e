/*
 * Gives a lazily created singleton that owns one `ThreadPoolExecutor` for background work. Callers
 * reach it through `getInstance`. `submit` and `getExecutor` first call `checkExecutor`, which
 * builds a new pool when none exists or the old one was shut down, so the helper can be used again
 * after `shutdown`.
 */
package com.nordetix.fontphoto.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
	
	private ThreadPoolHelper(){
		
	}
	
	private static ThreadPoolHelper helper = null;
	
	private ThreadPoolExecutor executor = null;
	
	
	private synchronized void checkExecutor(){
		if(null == executor || executor.isShutdown()){
			// The core size is 1 and the `LinkedBlockingQueue` is unbounded. A
			// `ThreadPoolExecutor` only adds threads past its core size when its queue is full, so
			// tasks run one at a time in the order they were submitted.
			executor = new ThreadPoolExecutor(1, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>() );
		}
			
	}
	
	public static synchronized ThreadPoolHelper getInstance(){
		if(null == helper){
			helper = new ThreadPoolHelper();
		}
		return helper;
	}
	
	/**
	 * This method is synchronized, so the check and the submit happen without `shutdown` running
	 * in between on the same helper.
	 */
	public synchronized void submit(Runnable task){
		checkExecutor();
		executor.submit(task);
	}
	
	public Executor getExecutor(){
		checkExecutor();
		return executor;
	}
	
	public void removeTask(Runnable task){
		// Does nothing when no live executor exists, so calling it before any submit or after
		// shutdown is harmless.
		if(null != executor && !executor.isShutdown() ){
			executor.remove(task);
		}
	}
	
	public synchronized void shutdown(){
		if(executor != null && !executor.isShutdown()){
			// `shutdown` lets queued and running tasks finish but accepts no new ones. The next
			// `submit` or `getExecutor` call creates a fresh pool.
			executor.shutdown();
		}
		
	}
}
