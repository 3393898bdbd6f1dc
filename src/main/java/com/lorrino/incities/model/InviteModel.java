package com.lorrino.incities.model;

/**
 * One phone contact in the invite list: display name, normalised number and whether it is ticked
 * for the SMS invite. The getter for the tick keeps the name the adapter calls, getIsSlected.
 */
public class InviteModel {

    private String userName;
    private String phoneNumber;
    private boolean selected;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getIsSlected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
