/*
 * An empty type with no fields or methods of its own.
 */
package com.sollalix.zhuishushenqi.model;

public class ShareEntrty {
}
