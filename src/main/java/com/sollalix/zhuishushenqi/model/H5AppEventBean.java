/*
 * An empty class with no fields or methods.
 */
package com.sollalix.zhuishushenqi.model;

public class H5AppEventBean {
}
