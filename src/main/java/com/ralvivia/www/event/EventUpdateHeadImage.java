/*
 * An event whose payload is a single String, read with getData.
 */
package com.ralvivia.www.event;

import com.ralvivia.www.event.base.BaseEvent;

public class EventUpdateHeadImage extends BaseEvent<String>{

	public EventUpdateHeadImage(String data) {
		super(data);
	}
}
