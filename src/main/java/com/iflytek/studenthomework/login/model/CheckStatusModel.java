/*
 * A BaseModel subtype that adds no fields or behaviour of its own.
 */
package com.iflytek.studenthomework.login.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class CheckStatusModel extends BaseModel {
}
