package com.sollalix.zhuishushenqi.model;

/** The answer to following or unfollowing a book-help question. */
public class AttentionResult extends TokenCode {
}
