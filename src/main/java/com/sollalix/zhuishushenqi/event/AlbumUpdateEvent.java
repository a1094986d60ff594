/*
 * Empty event: its class alone is the signal, and it carries no data.
 */
package com.sollalix.zhuishushenqi.event;

public class AlbumUpdateEvent {
}
