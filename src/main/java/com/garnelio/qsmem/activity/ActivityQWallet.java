/*
 * Shows the member's QWallet balances and the menu of wallet actions. onCreate sets up the views
 * and a full-screen popup listing sub-cards, then calls httpValueCardDetail. Its response goes to
 * detailListener, which shows the amount for the pay code chosen by the three tab buttons, fills
 * in the popup's card numbers and builds the six-row menu adapter on the first non-empty response.
 * The tab buttons change the shared PayCode, request the detail again and rebind the menu, whose
 * row visibility depends on PayCode and hasSmall. The barcode, recharge and transfer buttons open
 * ActivityQWalletCheck with a goToWhere extra of "0", "1" or "2".
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.json.JsonUtil;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QWallet 管理
 */
public class ActivityQWallet extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and the inner adapter can use it as a
     * Context.
     */
    private Activity mActivity;
    /**
     * Supplies the token, card number and member id for each request and for the record screen; it
     * is opened in onCreate before the first httpValueCardDetail call, which needs it.
     */
    private SharedPreferences mPrefs;

    private TitleView mTitleView;
    private TabView mTabView;

    /**
     * mPointTitle is relabelled by each tab button, while mTextView and mTotalAmount are written
     * by detailListener.
     */
    private TextView mTextView, mTotalAmount, mPointTitle;
    /**
     * Visible only while the B3 tab is selected; the other two tabs hide it.
     */
    private LinearLayout mRedPointLayout;

    /**
     * The button for the current PayCode is disabled, so tapping the selected tab again sends no
     * second request.
     */
    private Button mRedButton, mGoldButton, mBounsButton;
    /**
     * Starts disabled and is enabled only when a response has an entry matching the current
     * PayCode.
     */
    private Button mBarCodeButton;
    private Button reChargeButton;
    private Button transferButton;

    /**
     * Sub-card chooser built once in onCreate; detailListener fills its card number rows and menu
     * row 2 shows it.
     */
    private PopupWindow popView;
    private View popChooseView;

    /**
     * Formatted amount of the selected pay code; it stays null until a matching entry arrives, and
     * the barcode button compares it to "0".
     */
    private String point;

    /**
     * Starts at B4, which matches the gold button being disabled in onCreate.
     */
    private String PayCode = "B4";//B3：紅包 餘額、B4：金包 餘額、B5：利包 餘額
    private RecyclerView recycler_view;
    private ListAdapter adapter;
    /**
     * Menu labels; ListAdapter picks each row's background, visibility and action by its index 0
     * to 5, so this order must match those branches.
     */
    private String[] mData;

    /**
     * Number of response entries after the first, which are the sub-cards: 2 fills both popup rows
     * and 1 hides the second row.
     */
    private int smallQTotal;
    /**
     * Set only in setAdapter, so it reflects the sub-card count of the first non-empty response.
     */
    private boolean hasSmall;
    /**
     * Makes sure the adapter is created once; later responses only update the texts and the popup.
     */
    private boolean first = true;

    final boolean temp = true;
    /**
     * The "message" field of the latest non-empty response, shown when the barcode button is
     * tapped with a zero balance.
     */
    private String zeroMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = ActivityQWallet.this;
        setContentView(R.layout.activity_q_wallet);

        mTitleView = (TitleView) findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_main_title), true);

        mTabView = (TabView) findViewById(R.id.main_tab);
        // The view's contents are filled only after httpValueCardDetail returns.
        mTabView.setPosition(-1);

        //列表
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        mTotalAmount = (TextView) findViewById(R.id.view_qwallet_point);
        mPointTitle = (TextView) findViewById(R.id.point_title);

        mRedPointLayout = (LinearLayout) findViewById(R.id.layout_red_point_buttons);

        mTextView = (TextView) findViewById(R.id.point);
        mRedButton = (Button) findViewById(R.id.button_red);
        mGoldButton = (Button) findViewById(R.id.button_gold);
        mBounsButton = (Button) findViewById(R.id.button_bouns);
        mBarCodeButton = (Button) findViewById(R.id.button_open_barcode_pay);
        reChargeButton = (Button) findViewById(R.id.button_online_recharge);
        transferButton = (Button) findViewById(R.id.button_transfer);

        // Gold starts disabled because PayCode starts as B4, and the barcode stays off until a
        // balance arrives.
        mGoldButton.setEnabled(false);
        mBarCodeButton.setEnabled(false);

        // The popup is sized to the whole screen so that its root view popupwindow_view covers
        // everything, and a tap on that root dismisses it (see initListener).
        popChooseView = View.inflate(mActivity, R.layout.pop_small_qwallet, null);
        popView = new PopupWindow(mActivity);
        popView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popView.setOutsideTouchable(true);
        popView.setFocusable(false);
        popView.setContentView(popChooseView);

        // The first balance request uses the default PayCode, B4.
        httpValueCardDetail();

        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the lifecycle on to the title view, as onPause does below.
        mTitleView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }

    /**
     * Called only once, from detailListener. Example: a response with 3 entries gives smallQTotal
     * 2, so hasSmall is true and menu row 2 is shown on every tab except B5.
     */
    private void setAdapter() {
        mData = new String[]{"轉贈/紅包記錄", "儲值/支付紀錄", "小Q儲值/支付紀錄", "QWallet 儲值錢包服務條款", "發票手機條碼", "重設密碼"};
        if (smallQTotal > 0) {
            hasSmall = true;
        } else {
            hasSmall = false;
        }
        adapter = new ListAdapter(mData);
        recycler_view.setAdapter(adapter);
    }

    private void initListener() {

        // The three tab handlers share one order: set PayCode, restyle the buttons, relabel the
        // title, toggle which button is enabled, request again, then rebind the menu.
        mRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCode = "B3";

                mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_green);
                mRedButton.setTextColor(Color.parseColor("#758407"));
                mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_white);
                mGoldButton.setTextColor(Color.parseColor("#AAAAAA"));
                mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
                mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));

                mPointTitle.setText("多紅包餘額");

                mRedPointLayout.setVisibility(View.VISIBLE);

                mRedButton.setEnabled(false);
                mGoldButton.setEnabled(true);
                mBounsButton.setEnabled(true);

                // detailListener reads PayCode when the response arrives, so the new code picks
                // which entry is shown.
                httpValueCardDetail();

                // The adapter is null before the first response. Rebinding right away lets rows 0
                // and 2 follow the new PayCode without waiting for the request.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        mGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCode = "B4";

                mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
                mRedButton.setTextColor(Color.parseColor("#AAAAAA"));
                mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_green);
                mGoldButton.setTextColor(Color.parseColor("#758407"));
                mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
                mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));

                mPointTitle.setText("多金包餘額");

                mRedPointLayout.setVisibility(View.GONE);

                mRedButton.setEnabled(true);
                mGoldButton.setEnabled(false);
                mBounsButton.setEnabled(true);

                httpValueCardDetail();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        mBounsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCode = "B5";

                mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
                mRedButton.setTextColor(Color.parseColor("#AAAAAA"));
                mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_white);
                mGoldButton.setTextColor(Color.parseColor("#AAAAAA"));
                mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_green);
                mBounsButton.setTextColor(Color.parseColor("#758407"));

                mPointTitle.setText("多利包餘額");

                mRedPointLayout.setVisibility(View.GONE);

                mRedButton.setEnabled(true);
                mGoldButton.setEnabled(true);
                mBounsButton.setEnabled(false);

                httpValueCardDetail();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        mBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event before checking the balance.
                AppApplication.logEvent("QWallet", "QWallet管理", "QWallet管理_開啟支付條碼");


                // 開啟支付頁面
                if ("0".equals(point)) {

                    // The button is enabled only after a matching entry set point, so point is not
                    // null here. "0" is the formatted zero balance, which shows zeroMessage
                    // instead of opening the pay screen.
                    new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mActivity.getString(R.string.alert_title_qwallet_pay), zeroMessage);

                } else {
                    // Passes PayCode so the check screen knows which balance to pay from; recharge
                    // and transfer below send no pay code.
                    Intent intent = new Intent(mActivity, ActivityQWalletCheck.class);
                    intent.putExtra("goToWhere", "0");
                    intent.putExtra("pay_code", PayCode);
                    intent.putExtra("go_home", false);
                    mActivity.startActivity(intent);

                }
            }
        });

        reChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityQWalletCheck.class);
                intent.putExtra("goToWhere", "1");
                intent.putExtra("go_home", false);
                mActivity.startActivity(intent);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityQWalletCheck.class);
                intent.putExtra("goToWhere", "2");
                intent.putExtra("go_home", false);
                mActivity.startActivity(intent);
            }
        });

        // Tapping the full-screen backdrop closes the popup, the same as the cancel button.
        popView.getContentView().findViewById(R.id.popupwindow_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
            }
        });

        popView.getContentView().findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.dismiss();
            }
        });

        // Takes card_no from the row's current text, which detailListener set from the response;
        // small_qwallet is the string "true" here and "false" in menu row 1.
        popView.getContentView().findViewById(R.id.text_card1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityQWalletRecord.class);
                intent.putExtra("pay_code", PayCode);
                intent.putExtra("small_qwallet", "true");
                intent.putExtra("card_no", ((TextView) popView.getContentView().findViewById(R.id.text_card1)).getText());
                mActivity.startActivity(intent);
                popView.dismiss();
            }
        });

        popView.getContentView().findViewById(R.id.text_card2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityQWalletRecord.class);
                intent.putExtra("pay_code", PayCode);
                intent.putExtra("small_qwallet", "true");
                intent.putExtra("card_no", ((TextView) popView.getContentView().findViewById(R.id.text_card2)).getText());
                mActivity.startActivity(intent);
                popView.dismiss();
            }
        });

    }

    /**
     * Amounts come only from the first list element; elements 1 and 2 supply only the CardNo
     * values for the popup. A null or empty list changes nothing on screen.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson json = new AnalyzeJson(mActivity, client);
            List<ItemValueCard> itemInfoList = json.analyzeAmountInfo(result);

            if (itemInfoList != null && !itemInfoList.isEmpty()) {
                int total = 0;
                for (int i = 0; i < itemInfoList.get(0).AmountInfo.size(); i++) {
                    if (PayCode.equals(itemInfoList.get(0).AmountInfo.get(i).PayCode)) {
                        // The amount string is turned into a BigDecimal and formatted by
                        // AppUtils.parseNumber with a grouping pattern; the same text goes to both
                        // amount views.
                        BigDecimal b = new BigDecimal(String.format(itemInfoList.get(0).AmountInfo.get(i).Amount));
                        point = AppUtils.parseNumber(",###,###", b);
                        mTextView.setText(point);
                        mTotalAmount.setText(point);
                        mBarCodeButton.setEnabled(true);
                    }
                    // Every entry is added, matching or not, and each Amount must parse as an int
                    // or Integer.parseInt throws.
                    total += Integer.parseInt(itemInfoList.get(0).AmountInfo.get(i).Amount);
                }
                // This overwrites mTotalAmount with the sum over every pay code, while point keeps
                // the selected tab's amount for the barcode "0" check. Example: B3 "100", B4 "2500",
                // B5 "0" on the B4 tab shows 2500 in mTextView and the formatted 2600 in mTotalAmount.
                BigDecimal b = new BigDecimal(total);
                mTotalAmount.setText(AppUtils.parseNumber(",###,###", b));

                // The first entry is the main card, so 3 entries give 2 sub-cards and 1 entry
                // gives 0; with 0, the popup rows stay as they were.
                smallQTotal = itemInfoList.size() - 1;
                if (smallQTotal == 2) {
                    ((TextView) popView.getContentView().findViewById(R.id.text_card1)).setText(itemInfoList.get(1).CardNo);
                    ((TextView) popView.getContentView().findViewById(R.id.text_card2)).setText(itemInfoList.get(2).CardNo);
                } else if (smallQTotal == 1) {
                    ((TextView) popView.getContentView().findViewById(R.id.text_card1)).setText(itemInfoList.get(1).CardNo);
                    popView.getContentView().findViewById(R.id.layout_card2).setVisibility(View.GONE);
                }
                // Later responses skip setAdapter, so hasSmall and the menu list keep what the
                // first response produced.
                if (first) {
                    setAdapter();
                    first = false;
                }
                JsonUtil jsonUtil = new JsonUtil();
                try {
                    // If the result is not valid JSON, zeroMessage keeps its earlier value.
                    zeroMessage = jsonUtil.checkValue(new JSONObject(result), "message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    // http Call API
    private void httpValueCardDetail() {
        // Builds the request body from saved member data; any missing preference becomes an empty
        // string.
        HttpApiUtil http = new HttpApiUtil(mActivity);
        ItemResultValueCard item = new ItemResultValueCard();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.card_no = mPrefs.getString("card_number", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_uuid = new Utils().getMacUUID(mActivity);

        // The Gson JSON of item goes to AppUtils.UniqueId; element 0 of the result is sent as
        // trnNum and element 1 as trnData.
        String[] UUID = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", UUID[0]);
        params.put("trnData", UUID[1]);

        // The listener is set before the request so that the response reaches detailListener.
        http.setOnHttpApiFinishListener(detailListener);
        http.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/valueCard/detail.do", params, true, false);
    }

    /**
     * Copies the labels into an ArrayList so addItem and removeItem can change the list.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        private ArrayList<String> mData;

        ListAdapter(String[] data) {
            mData = new ArrayList<>(Arrays.asList(data));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.adapter_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.txtItem.setText(mData.get(position));
            if (position == 0) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t01);
                if (!"B3".equals(PayCode))
                    holder.setVisibility(false);
                else
                    holder.setVisibility(true);
            }
            if (position == 1) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t02);
                holder.setVisibility(true);
            }
            if (position == 2) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t03);
                if (hasSmall && !"B5".equals(PayCode))
                    holder.setVisibility(true);
                else
                    holder.setVisibility(false);
            }
            if (position == 3) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t04);
                holder.setVisibility(true);
            }
            if (position == 4) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t05);
                holder.setVisibility(true);
            }
            if (position == 5) {
                holder.viewItem.setBackgroundResource(R.drawable.qwallet_page_t06);
                holder.setVisibility(true);
            }
            // A new listener is set on each bind and captures that bind's position, so a recycled
            // holder acts for the row it shows now.
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        Intent intent = new Intent(mActivity, ActivityTransferRecord.class);
                        mActivity.startActivity(intent);
                    }
                    if (position == 1) {
                        AppApplication.logEvent("QWallet", "QWallet管理", "QWallet管理_儲值支付紀錄");
                        Intent intent = new Intent(mActivity, ActivityQWalletRecord.class);
                        intent.putExtra("pay_code", PayCode);
                        intent.putExtra("small_qwallet", "false");
                        intent.putExtra("card_no", mPrefs.getString("card_number", ""));
                        mActivity.startActivity(intent);
                    }
                    if (position == 2) {
                        // Anchors the sub-card popup below the transfer button; its rows open that
                        // card's records.
                        popView.showAsDropDown(transferButton);
                    }
                    if (position == 3) {
                        AppApplication.logEvent("QWallet", "QWallet管理", "QWallet管理_服務條款");
                        Intent intent = new Intent(mActivity, ActivityQWalletTerms.class);
                        intent.putExtra("show_button", false);
                        intent.putExtra("item_title", getString(R.string.qwallet_terms_title));
                        mActivity.startActivity(intent);
                    }
                    if (position == 4) {
                        Intent intent = new Intent(mActivity, ActivityQPayReceipt.class);
                        mActivity.startActivity(intent);

                        AppApplication.logEvent("QWallet", "QWallet管理", "QWallet管理_發票手機載具");
                    }
                    if (position == 5) {
                        Intent intent = new Intent(mActivity, ActivityQPayChange.class);
                        mActivity.startActivity(intent);

                        AppApplication.logEvent("QWallet", "QWallet管理", "QWallet管理_變更密碼");
                    }

                }
            });
        }


        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Binding is keyed by index, so inserting or removing a row changes which label gets each
         * background, visibility rule and action.
         */
        public void addItem(String item, int postion) {
            mData.add(postion, item);
            // Add animation
            notifyItemInserted(postion);
        }

        public void removeItem(int postion) {
            mData.remove(postion);
            notifyItemRemoved(postion);
        }

        /**
         * Holds the label, the background view and the clickable row container for one menu row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView txtItem;
            private RelativeLayout mItemView;
            private View viewItem;

            ViewHolder(View itemView) {
                super(itemView);

                txtItem = (TextView) itemView.findViewById(R.id.txtItem);
                viewItem = itemView.findViewById(R.id.viewItem);
                mItemView = (RelativeLayout) itemView.findViewById(R.id.recycle_view_item);

                // Adds 38dp of left padding, converted to pixels for this screen.
                txtItem.setPadding(Utils.convertDpToPixel(38.0F, mActivity), 0, 0, 0);//讓文字靠左一點
            }

            /**
             * Setting GONE alone would leave the row's layout size, so a hidden row is also set to
             * 0 by 0. Showing it again restores WRAP_CONTENT and MATCH_PARENT, because a recycled
             * holder may have been collapsed before.
             */
            public void setVisibility(boolean b) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (b) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                }
                itemView.setLayoutParams(params);
            }
        }

    }

}
