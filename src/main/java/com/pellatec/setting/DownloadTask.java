/*
 * Mutable record of one download: its name, progress count, total count and current state. The
 * state starts as NO_STATUS; callers move it between PAUSE and DOWNLOADING.
 */
package com.pellatec.setting;

public class DownloadTask {
	public enum DownloadStatus{
		NO_STATUS,
		PAUSE,
		DOWNLOADING,
	}
	
	/**
	 * A task that has never been started or paused reports NO_STATUS, so getStatus never returns
	 * null unless setStatus is given null.
	 */
	private DownloadStatus status = DownloadStatus.NO_STATUS;

	private String name;
	private int progress;
	private int total;

	public DownloadStatus getStatus() {
		return this.status;
	}

	public void setStatus(DownloadStatus x) {
		this.status = x;
	}

	public String getName() {
		return name;
	}

	public void setName(String x) {
		name = x;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int x) {
		progress = x;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int x) {
		total = x;
	}
}
