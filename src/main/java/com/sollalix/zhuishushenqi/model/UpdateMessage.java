/*
 * An app update notice from the server: apk, log and version strings and the constraint flag, on
 * top of TokenCode's ok and code.
 */
package com.sollalix.zhuishushenqi.model;

public class UpdateMessage extends TokenCode {
    private String apk;
    private String log;
    private String version;
    private boolean constraint;

    public String getApk() {
        return apk;
    }

    public String getLog() {
        return log;
    }

    public String getVersion() {
        return version;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
