/*
 * Serializable picker selection of up to three NameValue entries. Every constructor replaces a
 * null first value with an empty NameValue, so nv1 starts non-null, while nv2 and nv3 may stay
 * null.
 */
package com.obdaren.ball.dataclass.bean;

import java.io.Serializable;

public class PickerItem implements Serializable{
    private static final long serialVersionUID=1L;

    public NameValue nv1 = null;
    public NameValue nv2 = null;
    public NameValue nv3 = null;
    public PickerItem(NameValue value1){
        nv1 = value1==null?new NameValue("",""):value1;
    }
    public PickerItem(NameValue value1, NameValue value2){
        nv1 = value1==null?new NameValue("",""):value1;
        nv2 = value2;
    }
    public PickerItem(NameValue value1, NameValue value2, NameValue value3){
        nv1 = value1==null?new NameValue("",""):value1;
        nv2 = value2;
        nv3 = value3;
    }
}
