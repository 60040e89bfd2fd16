package com.iflytek.studenthomework.electronic;

/**
 * Posted by a cloze child page ("savedata", "page_down"); id is the question the page belongs to.
 */
public class ElectronicPageEvent {
	private String id;

	public ElectronicPageEvent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
