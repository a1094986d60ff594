/*
 * A book's sources (tocs) as a server result, with ok and code.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class TocSourceRoot extends TokenCode {
    private List<TocSummary> sources;

    public List<TocSummary> getSources() {
        return sources;
    }
}
