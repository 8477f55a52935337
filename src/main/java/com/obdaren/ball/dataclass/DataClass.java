/*
 * Serializable holder with a single public field that Gson writes and reads under the key "json"
 * when exposed fields are filtered.
 */
package com.obdaren.ball.dataclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataClass implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generic JSON field for the class.
     */
    @Expose
    @SerializedName("json")
    public Object object;
}
