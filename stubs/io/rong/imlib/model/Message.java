/*
 * Stand-in for the RongCloud IM message model, which no registry serves: the app only passes it on.
 */
package io.rong.imlib.model;

/**
 * Empty here; the real Message carries content and sender details.
 */
public class Message {
}
