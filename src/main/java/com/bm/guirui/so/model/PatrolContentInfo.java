/*
 * Describes one patrol entry: a type, start and end times, content and address as strings, plus an
 * int stateRd and a list of string arrays in ping. The no-argument constructor leaves the five
 * strings null. The five-argument one fills them in the order type, oTime, endTime, content,
 * address; since all are strings, swapped arguments still compile. Both constructors leave stateRd
 * at 0 and ping as an empty list.
 */
package com.bm.guirui.so.model;

import java.util.ArrayList;
import java.util.List;

public class PatrolContentInfo {
    private String yuangongType;
    private String oTime;
    private String endTime;
    private String content;
    private String address;
    /**
     * Starts at 0 under either constructor, and only setStateRd changes it.
     */
    private int stateRd = 0;
    /**
     * Initialised to an empty ArrayList, so getPing returns a usable list unless setPing replaces
     * it, possibly with null. Each element is a String array whose length is not fixed here.
     */
    private List<String[]> ping = new ArrayList<String[]>();

    public PatrolContentInfo() {
        super();
    }

    public PatrolContentInfo(String yuangongType, String oTime, String endTime,
                             String content, String address) {
        super();
        this.yuangongType = yuangongType;
        this.oTime = oTime;
        this.endTime = endTime;
        this.content = content;
        this.address = address;
    }

    public int getStateRd() {
        return stateRd;
    }

    public void setStateRd(int stateRd) {
        this.stateRd = stateRd;
    }

    public List<String[]> getPing() {
        return ping;
    }

    public void setPing(List<String[]> ping) {
        this.ping = ping;
    }

    public String getYuangongType() {
        return yuangongType;
    }

    public void setYuangongType(String yuangongType) {
        this.yuangongType = yuangongType;
    }

    /**
     * The accessor names keep the field's lowercase o, giving getoTime and setoTime.
     */
    public String getoTime() {
        return oTime;
    }

    public void setoTime(String oTime) {
        this.oTime = oTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
