package com.iflytek.elpmobile.engines.spell.model;

/**
 * Stand-in for the maker's AiET read-aloud engine: what is read (a chapter of sentences).
 */
public enum EvalType {
	Chapter
}
