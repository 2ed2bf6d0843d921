// Stand-in for the Kingdee Cosmic platform: runs a task once on a background thread
// (one thread, so tasks run in the order given).
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPools {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "kd-threadpool");
		thread.setDaemon(true);
		return thread;
	});

	public static Future<?> executeOnce(String name, Runnable task) {
		return EXECUTOR.submit(task);
	}
}
