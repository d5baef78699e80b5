/*
 * Shows the outcome of a bank gift exchange from the ItemBankExchange passed in: amount, gift
 * name, usage note and campaign type. The system back key, the title back button and the
 * description button all open ActivityBankList and finish this screen. The go button opens a
 * folder or record screen chosen by ticket_type, and an OK result from it closes this screen with
 * OK.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBankExchange;
import com.garnelio.qsmem.object.title.InitTitleView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;

import java.math.BigDecimal;

public class ActivityBankComplete extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;

    private TextView activeName, priceAmount, presentName, presentQuantity, presentUsage;
    private Button mDescriptionBtn, mGoBtn;

    private ItemBankExchange itemBE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_complete);
        mActivity = this;

        // Exchange data comes from the intent on first launch and from the saved bundle after
        // recreation.
        if (savedInstanceState == null) {
            itemBE = (ItemBankExchange) getIntent().getSerializableExtra("api_data");
        } else {
            itemBE = (ItemBankExchange) savedInstanceState.getSerializable("api_data");
        }

        findView();
        setView();
        clickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("api_data", itemBE);
    }

    /**
     * The back key does not return to the previous screen; it replaces this one with a new
     * ActivityBankList.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mActivity, ActivityBankList.class);
        mActivity.startActivityForResult(intent, 100);
        mActivity.finish();
    }

    private void findView() {
        mTitleView = findViewById(R.id.bank_title);
        activeName = findViewById(R.id.active_title);
        priceAmount = findViewById(R.id.price_title);
        presentName = findViewById(R.id.present_title);
        presentQuantity = findViewById(R.id.quantity_title);
        presentUsage = findViewById(R.id.usage_title);
        mDescriptionBtn = findViewById(R.id.btn_description);
        mGoBtn = findViewById(R.id.btn_go);
    }

    private void setView() {
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
        mTitleView.setResult(true);
        mTitleView.setOnBackButtonListener(new InitTitleView.OnBackButtonListener() {
            @Override
            public void onBack() {
                Intent intent = new Intent(mActivity, ActivityBankList.class);
                mActivity.startActivityForResult(intent, 100);
                mActivity.finish();
            }
        });

        // credit_card_amount is parsed as a BigDecimal, so a null value throws
        // NullPointerException and a non-numeric string throws NumberFormatException before any
        // label is filled.
        BigDecimal bigDecimal = new BigDecimal(itemBE.credit_card_amount);
        priceAmount.setText("選取金額：" + AppUtils.parseNumber(",###,###", bigDecimal) + "元");
        presentName.setText("贈品名稱：" + itemBE.present_name);
        presentUsage.setText("使用方式：" + itemBE.usage_note);
        //活動分類 3：銀行滿額禮 7：銀行分期禮 13：銀行加碼禮 16：QPAY加碼禮
        switch (itemBE.active_kind) {
            case "3":
                activeName.setText("活動分類：銀行滿額禮");
                break;
            case "13":
                activeName.setText("活動分類：銀行加碼禮");
                break;
            case "16":
                activeName.setText("活動分類：QPAY加碼禮");
                break;
            case "7":
                activeName.setText("活動分類：銀行分期禮");
                break;
            default:
                activeName.setText("活動分類：");
                break;
        }
    }

    private void clickListener() {
        mDescriptionBtn.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, ActivityBankList.class);
            mActivity.startActivityForResult(intent, 100);
            mActivity.finish();
        });

        mGoBtn.setOnClickListener(view -> {
            Intent intent;
            // ticket_type picks the target: 11, 12, 13 and 21 open ActivityFolder with tag_type 2,
            // 0, 3 and 1 in that order, and any other value opens ActivityRecord with tag_type 0.
            switch (itemBE.ticket_type) {
                case 11:
                    intent = new Intent(mActivity, ActivityFolder.class);
                    intent.putExtra("tag_type", 2);
                    break;
                case 12:
                    intent = new Intent(mActivity, ActivityFolder.class);
                    intent.putExtra("tag_type", 0);
                    break;
                case 13:
                    intent = new Intent(mActivity, ActivityFolder.class);
                    intent.putExtra("tag_type", 3);
                    break;
                case 21:
                    intent = new Intent(mActivity, ActivityFolder.class);
                    intent.putExtra("tag_type", 1);
                    break;
                default:
                    intent = new Intent(mActivity, ActivityRecord.class);
                    intent.putExtra("tag_type", 0);
                    break;
            }
            // Unlike the back paths, this one keeps the screen open so it can react to the result
            // under request code 100.
            mActivity.startActivityForResult(intent, 100);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the folder or record screen under request code 100 is passed on to
        // this screen's caller and closes it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
