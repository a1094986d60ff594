package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The fonts offered for download.
 */
public class FontList extends TokenCode {
    private List<FontDataModel> fonts;

    public List<FontDataModel> getFonts() {
        return fonts;
    }
}
