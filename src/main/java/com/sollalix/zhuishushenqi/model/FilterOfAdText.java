package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** Online parameter "adtxt_filter": ad text to strip from chapters, by start/end regex or literally. */
public class FilterOfAdText {
    private List<FilterTextRegualer> reg;
    private List<String> str;

    public List<FilterTextRegualer> getReg() {
        return reg;
    }

    public List<String> getStr() {
        return str;
    }

    public static class FilterTextRegualer {
        public String start;
        public String end;
    }
}
