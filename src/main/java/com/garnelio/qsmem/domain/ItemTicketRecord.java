/*
 * Serializable ticket record with texts, status, ids, obtain and redeem times, merchant and store,
 * a list of redeem key-value pairs and a url.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemTicketRecord implements Serializable {

    public String title;
    public String summary;
    public String content;
    /**
     * The two redeem dates start as empty strings, so unlike the other String fields they are
     * never null on a new instance.
     */
    public String redeem_end_datetime = "";
    public String redeem_start_datetime = "";
    public String status;
    public String active_id;
    public String active_kind;
    public String redeem_code;
    public String present_id;
    public String obtain_datetime;
    public String id;
    public String vch_type;
    public String active_name;
    public String subtitle;
    public String merchant_name;
    public String redeem_datetime;
    public String store_name;

    /**
     * Starts null, while mapRedeemInfo starts as an empty HashMap; nothing in this class fills one
     * from the other.
     */
    public List<ItemTenderContent> redeem_info;
    public Map<String, String> mapRedeemInfo = new HashMap<>();

    public String url;

}
