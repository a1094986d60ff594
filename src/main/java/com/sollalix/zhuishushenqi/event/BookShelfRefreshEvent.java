/*
 * Empty event: subscribers act on its class, because it carries nothing.
 */
package com.sollalix.zhuishushenqi.event;

public class BookShelfRefreshEvent {
}
