package com.obdaren.ball.dataclass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Options of a picker with one to three columns. When linked, the second column's list is looked
 * up by the value chosen in the first column, and the third by the value chosen in the second.
 * When not linked, every column below the first has one list, stored under the key "".
 */
public class PickerValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean linked;
    public ArrayList<NameValue> level1;
    public HashMap<String, ArrayList<NameValue>> level2;
    public HashMap<String, ArrayList<NameValue>> level3;

    public PickerValue(ArrayList<NameValue> level1) {
        this(false, level1, null, null);
    }

    public PickerValue(boolean linked, ArrayList<NameValue> level1,
                       HashMap<String, ArrayList<NameValue>> level2,
                       HashMap<String, ArrayList<NameValue>> level3) {
        this.linked = linked;
        this.level1 = level1 == null ? new ArrayList<>() : level1;
        this.level2 = level2;
        this.level3 = level3;
    }

    /**
     * Number of columns: 1 to 3, depending on which level maps are given.
     */
    public int getLevelCount() {
        if (level2 == null || level2.isEmpty()) {
            return 1;
        }
        return level3 == null || level3.isEmpty() ? 2 : 3;
    }

    /**
     * The second column's options for the given first-column choice; never null.
     */
    public ArrayList<NameValue> getLevel2(NameValue first) {
        return lookup(level2, first);
    }

    /**
     * The third column's options for the given second-column choice; never null.
     */
    public ArrayList<NameValue> getLevel3(NameValue second) {
        return lookup(level3, second);
    }

    private ArrayList<NameValue> lookup(HashMap<String, ArrayList<NameValue>> map, NameValue parent) {
        if (map == null) {
            return new ArrayList<>();
        }
        String key = linked ? (parent == null ? null : parent.value) : "";
        ArrayList<NameValue> list = map.get(key);
        return list == null ? new ArrayList<>() : list;
    }
}
