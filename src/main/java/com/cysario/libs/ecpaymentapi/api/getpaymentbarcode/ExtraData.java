/*
 * Gson model for four String values under the JSON keys ExData01, ExData02, ExData03 and
 * ExBarcode, each with a plain getter and setter. Because it is Serializable, instances can pass
 * through Java serialization.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraData implements Serializable {
    @SerializedName("ExData01")
    private String exData01;

    @SerializedName("ExData02")
    private String exData02;

    @SerializedName("ExData03")
    private String exData03;

    @SerializedName("ExBarcode")
    private String exBarcode;

    public String getExBarcode() {
        return this.exBarcode;
    }

    public void setExBarcode(String exBarcode) {
        this.exBarcode = exBarcode;
    }

    public String getExData01() {
        return this.exData01;
    }

    public void setExData01(String exData01) {
        this.exData01 = exData01;
    }

    public String getExData02() {
        return this.exData02;
    }

    public void setExData02(String exData02) {
        this.exData02 = exData02;
    }

    public String getExData03() {
        return this.exData03;
    }

    public void setExData03(String exData03) {
        this.exData03 = exData03;
    }

}
