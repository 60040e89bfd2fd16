package com.iflytek.elpmobile.engines.spell.model;

/**
 * Stand-in for the maker's AiET read-aloud engine: an error it reports.
 */
public class ErrorInfo {
}
