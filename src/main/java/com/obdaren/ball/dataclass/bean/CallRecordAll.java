package com.obdaren.ball.dataclass.bean;

/**
 * View-All call record class
 **/
public class CallRecordAll {

    /**
     * Contact name
     */
    public String name;

    /**
     * Contact number
     */
    public String number;

    /**
     * Date of the record
     */
    public String date;

    /**
     * Call time duration
     */
    public long duration;

    /**
     * Call type
     * 1 for incoming calls
     * 2 for outgoing calls
     */
    public int type;
}
