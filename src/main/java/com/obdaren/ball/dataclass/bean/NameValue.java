package com.obdaren.ball.dataclass.bean;

import java.io.Serializable;

/**
 * A label shown to the user (name) paired with the value the code works with.
 */
public class NameValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
