/*
 * Marker interface with no members, giving view types a common type.
 */
package com.iflytek.commonlibrary.common;

public interface BaseMvpView {
}
