/*
 * Hosts a TransferView for one ItemTicketRecord, together with a title and a ticket type string.
 * These come from the Intent on first launch, or from the saved bundle after recreation, under
 * matching keys. onCreate hands the data to the view and then calls its no-argument setItemData
 * and initTransferView, in that order. onResume forwards to the view's onResume each time the
 * screen returns to the foreground.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.object.folder.product.transfer.TransferView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityProductTransfer extends BaseActivity {

    private TitleView mTitleView;
    private TransferView mTransferView;

    private Activity mActivity;
    private String strTitle, ticket_type;
    private ItemTicketRecord itemTR;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title_data", strTitle);
        outState.putString("ticket_type", ticket_type);
        outState.putSerializable("item_data", itemTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_product_transfer);

        // The event is logged on every onCreate, so it is logged again when the activity is
        // recreated after a configuration change.
        AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_票券詳情_轉贈好友");

        if (savedInstanceState == null) {
            strTitle = getIntent().getStringExtra("title_data");
            ticket_type = getIntent().getStringExtra("ticket_type");
            itemTR = (ItemTicketRecord) getIntent().getSerializableExtra("item_data");

        } else {
            strTitle = savedInstanceState.getString("title_data");
            ticket_type = savedInstanceState.getString("ticket_type");
            itemTR = (ItemTicketRecord) savedInstanceState.getSerializable("item_data");
        }

        mTitleView = (TitleView) findViewById(R.id.product_transfer_title);
        mTitleView.setTitle(strTitle, true);

        mTransferView = (TransferView) findViewById(R.id.product_transfer_view);
        // The view receives its data here, before the two argument-free calls below run.
        mTransferView.setItemData(ticket_type, itemTR);

        mTransferView.setItemData();
        mTransferView.initTransferView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTransferView.onResume();
    }
}
