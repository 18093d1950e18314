/*
 * An event that carries a watch id and a file path in its own fields. It uses the no-argument base
 * constructor, so getData returns null.
 */
package com.ralvivia.www.event;

import com.ralvivia.www.event.base.BaseEvent;

public class EventUpdateWatchHeadImage extends BaseEvent {

	private String watchId;
	private String filePath;

	public EventUpdateWatchHeadImage(String watchId, String filePath) {
		this.watchId = watchId;
		this.filePath = filePath;
	}

	public String getWatchId() {
		return watchId;
	}

	public String getFilePath() {
		return filePath;
	}
}
