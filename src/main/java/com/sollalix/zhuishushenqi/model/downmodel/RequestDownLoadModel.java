package com.sollalix.zhuishushenqi.model.downmodel;

/**
 * Where a DOWN_LOAD request writes its file.
 */
public class RequestDownLoadModel {
    private String dirPath;
    private String fileName;

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }
}
