/*
 * Holds personal, contact and password strings on top of the device fields; every string declared
 * here starts empty.
 */
package com.garnelio.qsmem.domain.result;

import java.io.Serializable;

/**
 * Java serialization writes only these declared fields; on read, the device fields come back with
 * ItemResultDevice's initializer values.
 */
public class ItemResultRegister extends ItemResultDevice implements Serializable {
    public String name="";
    public String birth_year="";
    public String birth_month="";
    public String birth_day="";
    public String identifier="";
    public String zipcode="";
    public String address="";
    public String mobile="";
    public String email="";
    /**
     * gender starts at 0, and all four receive flags start true.
     */
    public int gender=0;
    public boolean receive_dm=true;
    public boolean receive_sms=true;
    public boolean receive_email=true;
    public boolean receive_phone=true;
    public String password="";

}
