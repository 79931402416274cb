/*
 * Contract for receiving a message's target name, method and text.
 */
package com.dorlavia.plugin.common;

public interface OnSendMessageListener {
    void onSendMessage(String name, String method, String message);
}
