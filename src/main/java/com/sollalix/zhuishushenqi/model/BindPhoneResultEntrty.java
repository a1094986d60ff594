/*
 * Adds nothing to TokenCode; the bind-phone result is only that base answer.
 */
package com.sollalix.zhuishushenqi.model;

public class BindPhoneResultEntrty extends TokenCode {
}
