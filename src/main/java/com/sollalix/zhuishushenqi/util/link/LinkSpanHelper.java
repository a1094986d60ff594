package com.sollalix.zhuishushenqi.util.link;

/** The parser an inside-link text keeps while it turns its [[type:value label]] tags into spans. */
public class LinkSpanHelper {
}
