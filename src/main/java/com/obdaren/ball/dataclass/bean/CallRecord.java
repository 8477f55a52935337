/*
 * Plain holder for one contact's call data; CallInFragment sums the inTimes of these records for
 * its tab title.
 */
package com.obdaren.ball.dataclass.bean;

import java.util.ArrayList;
import java.util.List;

public class CallRecord {

    public String name;
    public String number;

    public int type;

    public List<String> timeList = new ArrayList<>();
    public List<String> durationList = new ArrayList<>();

    public long in;
    public long out;
    public long inTimes;
    public long outTimes;
    public long missTimes;
}
