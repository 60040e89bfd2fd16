package com.iflytek.recinbox.bl.dal;

public class AacFileWriter {
}
