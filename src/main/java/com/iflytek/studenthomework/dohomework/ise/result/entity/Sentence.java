package com.iflytek.studenthomework.dohomework.ise.result.entity;

public class Sentence {
}
