package com.iflytek.commonlibrary.models;

import java.util.List;

/**
 * One question of the excellent-homework list with the classmates whose work was shared.
 */
public class ExcellentItemDetails {
	private String queid;
	private String title;
	private List<ExcellentWriter> writers;

	public String getQueid() {
		return queid;
	}

	public void setQueid(String queid) {
		this.queid = queid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ExcellentWriter> getWriters() {
		return writers;
	}

	public void setWriters(List<ExcellentWriter> writers) {
		this.writers = writers;
	}
}
