package com.iflytek.recinbox.bl.record;

public interface IRecorderListener {
}
