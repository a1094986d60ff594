/*
 * An empty subclass of TokenCode that adds no members of its own.
 */
package com.sollalix.zhuishushenqi.model;

public class CommentDetail extends TokenCode {
}
