package com.sollalix.zhuishushenqi.model;

/** The answer to a redeem code: what it brought (codeInfo), or why it was refused (err). */
public class ConvertTicketDate extends TokenCode {
    private String err;
    private CodeInfo codeInfo;

    public String getErr() {
        return err;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public static class CodeInfo {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
