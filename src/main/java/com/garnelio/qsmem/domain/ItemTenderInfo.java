/*
 * Wraps one list of ItemTenderContent pairs; ItemReceipt holds a list of these.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemTenderInfo {
    public List<ItemTenderContent> tender_content;

}
