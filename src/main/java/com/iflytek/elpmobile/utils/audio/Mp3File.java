package com.iflytek.elpmobile.utils.audio;

public class Mp3File {
}
