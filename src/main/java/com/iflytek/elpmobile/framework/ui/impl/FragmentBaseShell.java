package com.iflytek.elpmobile.framework.ui.impl;

/**
 * A shell that hosts support fragments; the same hooks as BaseShell.
 */
public class FragmentBaseShell extends BaseShell {
}
