/*
 * An empty subclass of TokenCode that adds no fields or methods of its own.
 */
package com.sollalix.zhuishushenqi.model;

public class ChangeGenderRoot extends TokenCode {
}
