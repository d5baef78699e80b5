/*
 * Builds a hard-coded list of CreditCardItemDTO1_0_1 entries for debugging. getFakePaymentList
 * creates a fresh LinkedList on each call, fills it with eight card entries followed by five
 * bank-account entries in a fixed order, and returns it. Nothing is cached or shared between
 * calls.
 */
package com.cysario.libs.ecpayment.tools;

import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;

import java.util.LinkedList;
import java.util.List;

/**
 * Debug 用的 Fake Data
 */
public class DebugFakeData {
    /**
     * Each call allocates new DTOs and a new list, so callers may change or reorder the result
     * without affecting later calls.
     */
    public static List<CreditCardItemDTO1_0_1> getFakePaymentList() {
        List<CreditCardItemDTO1_0_1> creditCardVos = new LinkedList<>();
        // Card entries set name, number, status, a four-character expiry string, a card type
        // string and a token; paymentType is never set on them.
        CreditCardItemDTO1_0_1 creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("台新國際商業銀行 jbc");
        creditCardVo.setCardNumber("3565580700000906");
        // Only this entry and the fourth card use status 2 and all the others use 1, so the list
        // covers both values.
        creditCardVo.setCardStatus(2);
        creditCardVo.setExpDate("4112");
        // Card type strings repeat across entries ("3" three times, "2" twice), so the list holds
        // several cards of the same type.
        creditCardVo.setCardType("3");
        creditCardVo.setCardToken("baa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        // The DTO is added before the variable is reassigned. Every entry needs its own new
        // instance, because reusing one object would make every slot of the list show the last
        // values written.
        creditCardVos.add(creditCardVo);


        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("美國運通卡 FAKE");
        creditCardVo.setCardNumber("372802490654257");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("2212");
        creditCardVo.setCardType("4");
        creditCardVo.setCardToken("baa27b2c-a5b7-468b-a010-074e6be483e4_??????????????");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("新光信用卡 jbc");
        creditCardVo.setCardNumber("1565580700000906");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("4112");
        creditCardVo.setCardType("3");
        creditCardVo.setCardToken("1aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("美麗華聯名卡");
        creditCardVo.setCardNumber("2565580700000906");
        creditCardVo.setCardStatus(2);
        creditCardVo.setExpDate("4112");
        creditCardVo.setCardType("5");
        creditCardVo.setCardToken("2aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("SOGO聯名卡 master");
        creditCardVo.setCardNumber("3565580700000901");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("1512");
        creditCardVo.setCardType("2");
        creditCardVo.setCardToken("3aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("玉山小叮噹 jbc");
        creditCardVo.setCardNumber("4565580700000906");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("4112");
        creditCardVo.setCardType("3");
        creditCardVo.setCardToken("4aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("花旗 master");
        creditCardVo.setCardNumber("5565580700000906");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("4112");
        creditCardVo.setCardType("2");
        creditCardVo.setCardToken("5aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("一銀 信用卡");
        creditCardVo.setCardNumber("6565580700000906");
        creditCardVo.setCardStatus(1);
        creditCardVo.setExpDate("4112");
        creditCardVo.setCardType("6");
        creditCardVo.setCardToken("6aa27b2c-a5b7-468b-a010-074e6be483e4_2368704157042381");
        creditCardVos.add(creditCardVo);

        //銀行帳戶
        creditCardVo = new CreditCardItemDTO1_0_1();
        // These entries set paymentType "03" instead of an expiry and card type, which stay unset
        // on these objects.
        creditCardVo.setCardName("台新國際商業銀行 account");
        creditCardVo.setCardNumber("5157216000022303");
        creditCardVo.setCardStatus(1);
        creditCardVo.setPaymentType("03");
        creditCardVo.setCardToken("baa27b2c-a5b7-468b-a010-074e6be483e4_66666666666666");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("玉山銀行 account");
        creditCardVo.setCardNumber("5157216000021111");
        creditCardVo.setCardStatus(1);
        creditCardVo.setPaymentType("03");
        creditCardVo.setCardToken("baa27b2c-1111-468b-a010-074e6be483e4_66666666666666");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("第一銀行 account");
        creditCardVo.setCardNumber("5157222200022303");
        creditCardVo.setCardStatus(1);
        creditCardVo.setPaymentType("03");
        creditCardVo.setCardToken("baa27b2c-2222-468b-a010-074e6be483e4_66666666666666");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("土地銀行 account");
        creditCardVo.setCardNumber("5157333300022303");
        creditCardVo.setCardStatus(1);
        creditCardVo.setPaymentType("03");
        creditCardVo.setCardToken("baa27b2c-3333-468b-a010-074e6be483e4_66666666666666");
        creditCardVos.add(creditCardVo);

        creditCardVo = new CreditCardItemDTO1_0_1();
        creditCardVo.setCardName("上海銀行 account");
        creditCardVo.setCardNumber("5157444400022303");
        creditCardVo.setCardStatus(1);
        creditCardVo.setPaymentType("03");
        creditCardVo.setCardToken("baa27b2c-4444-468b-a010-074e6be483e4_66666666666666");
        creditCardVos.add(creditCardVo);
        // The list holds 13 entries in insertion order, and no two share a card number or a token,
        // so either value tells entries apart.
        return creditCardVos;
    }

}
