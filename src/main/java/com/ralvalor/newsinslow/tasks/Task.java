/*
 * Schedules runnables on a static Handler and tracks them by integer keys so they can be
 * cancelled. A task from add reposts itself under the key from its first posting, so remove with
 * that key cancels any pending run.
 */
package com.ralvalor.newsinslow.tasks;

import android.os.Handler;
import android.util.SparseArray;

public class Task {
	private static int key = 1;
	private final static SparseArray<Runnable> list = new SparseArray<>();
	/**
	 * The handler is created when the class loads, so it posts to the looper of the thread that
	 * first uses Task.
	 */
	private final static Handler handler = new Handler();
	
	public static int add(final Runnable task, final int time, final int times, boolean instant) {
		Runnable r = new Runnable() {
			private int timesExecute = times;
			private final int timePause = time;
			
			@Override
			public void run() {
				task.run();
				timesExecute--;
				
		    	// A count starting at 0 or below never reaches 0 here, so the task repeats until
		    	// remove is called.
		    	if(timesExecute != 0) {
		    		addTaskNoKey(this, timePause);
		    	} else {
		    		removeTask(this);
		    		// The last run also drops the entry, unless remove() already did.
		    		int index = list.indexOfValue(this);
		    		if (index >= 0) list.removeAt(index);
		    	}
			}
        };
        return addTask(r, instant ? 0 : time);
	}

	public static int addTask(Runnable task, int delay) {
		list.put(key, task);
		handler.postDelayed(task, delay);
		return key++;
	}
	
	public static void remove(int idTask) {
		if(idTask < 0) return;
		
		Runnable r = list.get(idTask);
        if(r == null) return;
        
        removeTask(list.get(idTask));
        list.delete(idTask);
	}

    private static void addTaskNoKey(Runnable task, int delay) {
        handler.postDelayed(task, delay);
    }
	
	private static void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }
}
