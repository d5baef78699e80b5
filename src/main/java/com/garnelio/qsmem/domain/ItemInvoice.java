/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.garnelio.qsmem.domain;

public class ItemInvoice {
}
