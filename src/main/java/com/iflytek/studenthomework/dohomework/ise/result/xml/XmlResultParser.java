package com.iflytek.studenthomework.dohomework.ise.result.xml;

public class XmlResultParser {
}
