package com.sollalix.zhuishushenqi.model;

/** The answer to a make-up sign request or its payment. */
public class ResetSignInfo extends TokenCode {
}
