/*
 * Immutable pair of an area code's display name and its digit string, with a formatter that shows
 * the code with a leading plus sign.
 */
package com.velvorix.support.beans;

/**
 * 手机区号: 名称和代码(如 "臺灣", "00886").
 */
public class AreaCodeInfo {

    private String name;
    private String code;

    public AreaCodeInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * 界面显示用, "00886" 显示为 "+886".
     */
    public String getCodeForUI() {
        // A null code and a code made only of zeros both give "": for "000" the loop stops at
        // index 3, which equals the length.
        if (null == code) {
            return "";
        }
        int index = 0;
        while (index < code.length() && code.charAt(index) == '0') {
            index++;
        }
        if (index == code.length()) {
            return "";
        }
        return "+" + code.substring(index);
    }
}
