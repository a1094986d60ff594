package com.sollalix.zhuishushenqi.cartoondownload.config;

import com.sollalix.zhuishushenqi.AppConstants;

import java.io.File;

/**
 * Where downloaded comic pages go: ROOT_DIR + bookId + "/" + chapter index + "/" + page file.
 */
public final class CartoonDownloadConfig {
    public static final String ROOT_DIR = AppConstants.externalRoot + "/MGYUEDU/Cartoon" + File.separator;

    private CartoonDownloadConfig() {
    }
}
