/*
 * An event whose payload is a single Boolean, read with getData.
 */
package com.ralvivia.www.event;

import com.ralvivia.www.event.base.BaseEvent;

public class EventWatchListChanged extends BaseEvent<Boolean>{
	public EventWatchListChanged(Boolean data) {
		super(data);
	}
}
