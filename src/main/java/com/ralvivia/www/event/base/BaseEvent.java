/*
 * A generic base for events, holding one optional payload of type T.
 */
package com.ralvivia.www.event.base;

public abstract class BaseEvent<T> {

	private T data;

	protected  BaseEvent() { }

	protected  BaseEvent(T data) {
		this.data = data;
	}

	public T getData(){
		return data;
	}
}
