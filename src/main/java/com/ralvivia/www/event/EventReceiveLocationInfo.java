/*
 * An event that carries one message entity as its payload, read back with getData.
 */
package com.ralvivia.www.event;

import com.ralvivia.www.event.base.BaseEvent;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;

public class EventReceiveLocationInfo extends BaseEvent<XGPushContentPushMsgEntity>{

	public EventReceiveLocationInfo(XGPushContentPushMsgEntity data) {
		super(data);
	}

}
