package com.iflytek.studenthomework.dohomework.ise.result.xml;

import com.iflytek.studenthomework.dohomework.ise.result.Result;

/**
 * Parses the speech engine's evaluation XML (see the library's parser of the same name, which
 * this one hands the work to) into the reading screens' result.
 */
public class XmlResultParser {
	public Result parse(String xml) {
		return com.iflytek.commonlibrary.evalutate.result.xml.XmlResultParser.parse(xml, Result.class);
	}
}
