package com.obdaren.ball.dataclass.bean;

/**
 * Message posted on the event bus: an action name and, for some actions, a payload.
 */
public class Event {

    private final String action;
    private final Object data;

    public Event(String action) {
        this(action, null);
    }

    public Event(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    /**
     * The payload, or null for actions posted without one.
     */
    public Object getData() {
        return data;
    }
}
