package com.iflytek.recinbox.bl.dal;

public class SpeexFileWriter {
}
