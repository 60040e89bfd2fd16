package com.iflytek.elpmobile.engines.spell.impl;

/**
 * Stand-in for the maker's AiET read-aloud engine (a native engine, not available here): the
 * types it reports with.
 */
public class AiET {
	/** Where the reading is in the text (not reported by the stand-in). */
	public static class AiETTrackInfo {
	}
}
