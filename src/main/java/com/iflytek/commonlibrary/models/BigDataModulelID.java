/*
 * Hands out fixed numeric module ids as strings. The class has no state, so any instance gives the
 * same values.
 */
package com.iflytek.commonlibrary.models;

/**
 * The ids of the app's modules in usage statistics (CommonUtils.prepareBigData).
 */
public class BigDataModulelID {

    /**
     * Returns a fresh object on each call.
     */
    public static BigDataModulelID newInstance() {
        return new BigDataModulelID();
    }

    /**
     * Each getter returns the digits after "Part" in its own name, for example getModuleIdPart2005
     * returns "2005". Numbers such as 2003, 2007 and 2011 have no getter here.
     */
    public String getModuleIdPart1002() {
        return "1002";
    }

    public String getModuleIdPart1003() {
        return "1003";
    }

    public String getModuleIdPart2001() {
        return "2001";
    }

    public String getModuleIdPart2002() {
        return "2002";
    }

    public String getModuleIdPart2004() {
        return "2004";
    }

    public String getModuleIdPart2005() {
        return "2005";
    }

    public String getModuleIdPart2006() {
        return "2006";
    }

    public String getModuleIdPart2008() {
        return "2008";
    }

    public String getModuleIdPart2009() {
        return "2009";
    }

    public String getModuleIdPart2010() {
        return "2010";
    }

    public String getModuleIdPart2012() {
        return "2012";
    }

    public String getModuleIdPart2013() {
        return "2013";
    }

    public String getModuleIdPart2014() {
        return "2014";
    }

    public String getModuleIdPart2015() {
        return "2015";
    }

    public String getModuleIdPart2016() {
        return "2016";
    }
}
