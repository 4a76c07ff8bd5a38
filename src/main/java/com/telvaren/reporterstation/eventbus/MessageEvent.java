/*
 * Event-bus payload holding one int code, fixed when the event is constructed and read back with
 * getMessage.
 */
package com.telvaren.reporterstation.eventbus;

/**
 * EventBus 消息：12 刷新采访信息，333 刷新预约，123 切换到采访信息页
 */
public class MessageEvent {

    private final int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
