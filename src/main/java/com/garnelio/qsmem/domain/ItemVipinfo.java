/*
 * Holds VIP details as a string-to-string map that starts empty, so it is never null on a new
 * instance.
 */
package com.garnelio.qsmem.domain;

import java.util.HashMap;
import java.util.Map;

public class ItemVipinfo{

    public Map<String, String> vipinfo = new HashMap<String, String>();

}
