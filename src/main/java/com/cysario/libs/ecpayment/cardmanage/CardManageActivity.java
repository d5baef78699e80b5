/*
 * Screen that lists the member's saved cards in a swipe-menu RecyclerView and acts as the View
 * half of an MVP pair, with CardManagePresenter loading and deleting cards. onCreate wires the
 * list, its swipe menu creator and click listeners, then asks the presenter for the list, which
 * comes back through showCardList, showProgress and showFailedMessage. Two intent extras change
 * how it behaves: CHOICE_MODE makes a row tap return that card to the caller and removes the
 * delete swipe, and NEED_INCREASE_BUTTON adds a menu action that opens BindPayActivity and reloads
 * the list when that screen returns. A newly chosen default card is saved in PaymentConfig and
 * also placed in the result intent.
 */
package com.cysario.libs.ecpayment.cardmanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.bindcard.BindPayActivity;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeItemClickListener;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenu;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenuBridge;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenuCreator;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenuItem;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenuItemClickListener;
import com.cysario.libs.ecpayment.cardmanage.widget.SwipeMenuRecyclerView;
import com.cysario.libs.ecpayment.mvp.MVPBaseActivity;
import com.cysario.libs.ecpayment.tools.VerticalDividerItemDecoration;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.util.List;

public class CardManageActivity extends MVPBaseActivity<CardManageContract.View, CardManagePresenter>
        implements CardManageContract.View {

    /**
     * Boolean intent extra read by isNeddIncreaseButton; when it is missing, no add action is
     * shown.
     */
    public static final String NEED_INCREASE_BUTTON = "needIncreaseButton";

    public static final String CHOICE_MODE = "choiceMode";
    /**
     * Key for the CreditCardItemDTO1_0_1 put in the result intent, both when a card is picked in
     * choice mode and when a new default is confirmed.
     */
    public static final String RETURN_DATA = "returnData";
    /**
     * Request code used to start BindPayActivity; onActivityResult matches it to reload the list.
     */
    public static final int MANAGER_TO_BINDCARD_REQUEST = 1234;
    /**
     * Created in onCreate; every listener below reads rows through it.
     */
    PaymentListRvAdapter mCardListRvAdapter;
    private ActionBar ab;
    private ProgressBar progressBar;
    private TextView tvＭessage;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Rows whose position equals PaymentListRvAdapter.VIEW_ID_STICKY get no swipe menu.
            if(position == PaymentListRvAdapter.VIEW_ID_STICKY){
                return;
            }

            //在右方的menu上加上一個刪除
            int width = getResources().getDimensionPixelSize(R.dimen.space72);
            // In choice mode no delete item is added, so swiping shows nothing. The left menu is
            // never filled here.
            if (!isChoiceMode()) {
                Rect rect = new Rect();
                // Used as the delete button's margin: top 2 and bottom 8, with left and right left
                // at 0.
                rect.top = 2;
                rect.bottom = 8;
                SwipeMenuItem deleteItem = new SwipeMenuItem(CardManageActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setText("刪除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setMargin(rect);
                rightMenu.addMenuItem(deleteItem); // 添加一條右側菜單。
            }
        }
    };
    /**
     * 菜單
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu(); //開啟後要記得關閉

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            menuBridge.getPosition();
            // Reads the card behind the swiped row from the adapter's PaymentCell wrapper; the
            // delete branch skips a null card.
            CreditCardItemDTO1_0_1 deleteItem = mCardListRvAdapter.getItem(adapterPosition).cardItemDTO;
            if (direction == -1) { // 右側菜單
                if (mCardListRvAdapter == null || mCardListRvAdapter.getItemCount() <= 0) {
                    Toast.makeText(getBaseContext(), "沒有信用卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (deleteItem != null) {
                    showAlertDialogDeleteCard(deleteItem);
                }

            } else if (direction == 1) { // 左側菜單
                mRecyclerView.smoothCloseMenu();
                // A left-menu click offers to make this card the default, using the same
                // confirmation as a plain tap.
                showAlertDialogSetDefaultCard(deleteItem);
            }
        }
    };

    SwipeItemClickListener swipeItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // A row with no card behind it is ignored. In choice mode the tapped card is sent back
            // as RETURN_DATA with RESULT_OK and the screen closes; otherwise the tap offers to
            // make it the default.
            PaymentListRvAdapter.PaymentCell item = mCardListRvAdapter.getItem(position);
            CreditCardItemDTO1_0_1 selectItem = item.cardItemDTO;
            if (selectItem == null)
                return;

            if (isChoiceMode()) {
                Intent data = new Intent();
                data.putExtra(RETURN_DATA, item.cardItemDTO);
                setResult(RESULT_OK, data);
                finish();
            } else {
                showAlertDialogSetDefaultCard(selectItem);
            }
        }
    };

    /**
     * Asks for confirmation before a delete. The message is delete_question followed by the
     * bank-account or card word, chosen by isBank, and a full-width question mark.
     */
    void showAlertDialogDeleteCard(final CreditCardItemDTO1_0_1 creditCardItem) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.alert_title));
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.delete_question));
        if (creditCardItem.isBank()) {
            sb.append(getResources().getString(R.string.bank_account));
        } else {
            sb.append(getResources().getString(R.string.card));
        }
        sb.append("？");
        build.setMessage(sb.toString());
        build.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The delete runs by card token. The toast appears at once, before the server
                // answers; the list refreshes later, when the presenter's delete callback reloads
                // it.
                mPresenter.deleteCreditCardAuth(creditCardItem.getCardToken());
                Toast.makeText(CardManageActivity.this, "刪除：" + creditCardItem.getCardName(), Toast.LENGTH_SHORT).show();


            }
        });
        build.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        build.create().show();

    }

    /**
     * Asks for confirmation before making a card the default, showing its name and masked number.
     */
    void showAlertDialogSetDefaultCard(final CreditCardItemDTO1_0_1 creditCardItem) {


        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.alert_title));
        build.setMessage("更改預設為 : \n\n" + creditCardItem.getCardName() + "\n" + creditCardItem.getCardNumberForShow());
        build.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Saves the default first and then reads it back, so the adapter marks whatever
                // PaymentConfig actually stored.
                PaymentConfig.setDefaultCard(getBaseContext(), creditCardItem);
                mCardListRvAdapter.setDefaultCard(PaymentConfig.getDefaultCard(CardManageActivity.this));
                mCardListRvAdapter.notifyDataSetChanged();
                Intent i = new Intent();
                i.putExtra(RETURN_DATA, creditCardItem);
                // Sets the result but does not finish, so the caller gets this card only when the
                // user leaves the screen.
                setResult(RESULT_OK, i);
                Toast.makeText(CardManageActivity.this, "選擇預設卡：" + creditCardItem.getCardName(), Toast.LENGTH_SHORT).show();

            }
        });
        build.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        build.create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before setContentView so the inflated layout uses it.
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.card_manage_activity);

        initToolBar(null);
        initActionBar();

        RelativeLayout rootLayout = (RelativeLayout) findView(R.id.root);
        // Uses a background from PaymentConfig only when one is set; otherwise the layout's own
        // background stays.
        if (PaymentConfig.getBackgroundDrawable() != null)
            rootLayout.setBackground(PaymentConfig.getBackgroundDrawable());

        tvＭessage = (TextView) findView(R.id.tvＭessage);
        // ProgressBar
        progressBar = (ProgressBar) findView(R.id.progressbar);
        // A max of 100 matches the presenter's steps of 25, 50, 75 and 100; showProgress hides the
        // bar when it reaches the max.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // SwipeRecyclerView
        mRecyclerView = (SwipeMenuRecyclerView) findView(R.id.rvCardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));// 布局管理器。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 設置 Item 默認動畫，加也行，不加也行。
        mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.space10), true)); //添加分割線。
        // 設置監聽器。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜單點擊監聽。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(swipeItemClickListener);


        // The adapter must be attached before getCardList, because the presenter's answer goes
        // through showCardList, which fills this adapter.
        mCardListRvAdapter = new PaymentListRvAdapter(this);
        mRecyclerView.setAdapter(mCardListRvAdapter);

        // mPresenter comes from MVPBaseActivity; this first load shows 50 and then 100.
        mPresenter.getCardList();


    }

    /**
     * 是否需要加號按鈕
     */
    private boolean isNeddIncreaseButton() {
        // Returns false when there is no intent or the extra is missing.
        Intent i = getIntent();
        if (i != null && i.hasExtra(NEED_INCREASE_BUTTON)) {
            return i.getBooleanExtra(NEED_INCREASE_BUTTON, false);
        } else {
            return false;
        }
    }

    /**
     * 是否處於選擇模式，在選擇模式，滑動將無功能並無刪除按鈕
     */
    private boolean isChoiceMode() {
        Intent i = getIntent();
        // Read again on every call, so the creator and tap listener always follow the intent the
        // screen was started with.
        if (i != null && i.hasExtra(CHOICE_MODE)) {
            return i.getBooleanExtra(CHOICE_MODE, false);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // onPrepareOptionsMenu runs each time the menu is prepared, so the findItem check stops
        // menu_add being inflated twice.
        if (isNeddIncreaseButton() && menu.findItem(R.id.action_increase) == null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_add, menu);
        }
        return true;
    }

    private void initActionBar() {

        ab = setupActionBarTitle(getString(R.string.ecpayment_title));

    }

    private void showEmptyMessage(boolean isShow) {
        if (isShow) {
            tvＭessage.setVisibility(View.VISIBLE);
        } else {
            tvＭessage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_increase) {
            addCreditCard();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home closes the screen but still falls through to the superclass handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads the list whatever resultCode is, so a bind that was cancelled also triggers a
        // fetch.
        if (requestCode == MANAGER_TO_BINDCARD_REQUEST) {//add
            mPresenter.getCardList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void showCardList(List<CreditCardItemDTO1_0_1> cardList) {
        // The empty-state text shows for a null or empty list, and the adapter is refilled with
        // the list either way.
        if (cardList == null || cardList.size() == 0) {
            showEmptyMessage(true);
        } else {
            showEmptyMessage(false);
        }

        mCardListRvAdapter.clearData();
        // Clears the old rows first, then adds the new list together with the default card
        // currently in PaymentConfig.
        mCardListRvAdapter.notifyDataSetChanged(cardList, PaymentConfig.getDefaultCard(this));

    }

    @Override
    public void showFailedMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addCreditCard() {
        // If BindPayActivity is not declared in the manifest, startActivityForResult throws; the
        // exception is logged here instead of crashing the screen.
        try {
            Intent intent = new Intent(getBaseContext(), BindPayActivity.class);
            startActivityForResult(intent, MANAGER_TO_BINDCARD_REQUEST);
        } catch (Exception ex) {
            Logger.log("ecpayment", "please add BindCardActivity to AndroidManifest.xml");
        }
    }

    @Override
    public void showProgress(int process) {
        try {
            if (progressBar != null) {
                progressBar.setProgress(process);
                // The bar stays visible for any value below the max (100) and is hidden once the
                // value reaches it.
                if (process == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
