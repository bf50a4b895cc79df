package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

/**
 * STAND-IN for the ID-card scanner's result: one side of a card as the scanner read it.
 */
public class ResultData implements Serializable {
    public boolean front;
    /** 1 complete, 0 not checked, -1 to -4 covered parts (see the result screen's messages). */
    public int complete;
    public boolean colorImage;
    public String name;
    public String sex;
    public String national;
    public String birthday;
    public String address;
    public String id;
    public String issueauthority;
    public String validity;
    public String trimImagePath;
    public String idShotsPath;
    public String regtime;
    public int angel;

    public boolean isFront() {
        return front;
    }

    public int isComplete() {
        return complete;
    }

    public boolean isColorImage() {
        return colorImage;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public String getValidity() {
        return validity;
    }

    public String getTrimImagePath() {
        return trimImagePath;
    }

    public String getIdShotsPath() {
        return idShotsPath;
    }

    public String getRegtime() {
        return regtime;
    }

    public int getAngel() {
        return angel;
    }
}
