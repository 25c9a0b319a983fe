/*
 * Runs construct() on a new thread and then queues finished() on the Swing event thread. The value
 * construct() returns is not kept.
 */
package com.braleria.model.Util;

import javax.swing.SwingUtilities;

/**
 * 后台任务: start() 在新线程中执行 construct(), 结束后在事件线程中调用 finished()
 */
public abstract class SwingWorker {

	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}).start();
	}
}
