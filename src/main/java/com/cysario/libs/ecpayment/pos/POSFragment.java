/*
 * Shows a payment barcode and QR code for the selected card with a countdown, and lets the user
 * toggle redeem mode, pick another card or open an enlarged barcode. A Handler drives the timing.
 * Each GET_BARCODE_MSG makes the presenter request a code. The presenter replies through
 * showBarcodeAndQRCode, which queues the next request and restarts a once-per-second
 * GET_RESPONSE_TICK that updates the countdown via showTick. reload clears both pending message
 * kinds before sending a new request, and onDetach and onDestroyView remove them so timers stop
 * with the view.
 */
package com.cysario.libs.ecpayment.pos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.cardmanage.CardManageActivity;
import com.cysario.libs.ecpayment.cardmanage.widget.PaymentItemView;
import com.cysario.libs.ecpayment.mvp.MVPBaseFragment;
import com.cysario.libs.ecpayment.utility.CodeGenerator;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.lang.ref.WeakReference;

public class POSFragment extends MVPBaseFragment<POSContract.PosView, POSPresenter> implements POSContract.PosView {
    private String TAG = getClass().getName();

    private static String KEY_CACHE_MODE = "cache_mode";
    private static String KEY_ACTIVITY_CODE = "activity_ode";
    private TextView tvMsg2;
    private ToggleButton tbRedeem;
    /**
     * Elapsed-realtime instant, in milliseconds, when the shown code expires. It is set only when
     * an auto-refreshing code arrives, and showTick subtracts the current time from it.
     */
    private long stopTimeInFuture;

    private Handler mHandler;
    private boolean isCacheMode;
    private LinearLayout llBrcodeGroup;
    private TextView tvBarcodeZoom;
    private View vBounsGroup;
    /**
     * Request code that lets onActivityResult recognise the card picker's result.
     */
    private int REQUEST_CODE_FROM_POS = 2345;
    private String activityCode;

    /**
     * Stores both values in the fragment's argument Bundle so they survive recreation;
     * isCacheMode() and getActivityCode() read them back in onCreateView. A null or empty activity
     * code is stored as "".
     */
    public static POSFragment newInstance(boolean isCacheMode, String activityCode) {
        POSFragment fragment = new POSFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CACHE_MODE, isCacheMode);
        args.putString(KEY_ACTIVITY_CODE, StringUtility.isEmpty(activityCode) ? "" : activityCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        isCacheMode = isCacheMode();
        activityCode = getActivityCode();
        View view = inflater.inflate(R.layout.pos_fragment, container, false);
        setContentView(view);

        // The presenter needs the activity code, and mHandler must exist, before setContent runs,
        // because setContent ends by sending the first barcode request through mHandler.
        mPresenter.setActivityCode(activityCode);
        // Created on the main thread, so messages are handled on the main looper where views can
        // be touched.
        mHandler = new MyHandler(mPresenter);
        setContent();

        return view;
    }

    @Override
    public void onDetach() {
        stopPolling();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        try {
            stopPolling();
            // Timer messages are removed before the presenter drops its view. Any exception is
            // logged so that super.onDestroyView still runs.
            mPresenter.detachView();
        } catch (Exception e) {
            Logger.log(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reload, menu);
        MenuItem actionItem = menu.findItem(R.id.action_reload);
        // The refresh item uses a custom action view, and clicks on such a view do not reach
        // onOptionsItemSelected, so the listener is attached directly; onOptionsItemSelected
        // covers selection of the plain item.
        actionItem.getActionView().findViewById(R.id.llrefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_reload) {
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reload() {
        // Clearing the scheduled refresh and tick first makes the new request replace the pending
        // one rather than run alongside it; the tick restarts when the reply reaches
        // showBarcodeAndQRCode.
        stopPolling();
        startPolling();
    }

    private void stopPolling() {
        mHandler.removeMessages(MyHandler.GET_BARCODE_MSG);
        mHandler.removeMessages(MyHandler.GET_RESPONSE_TICK);
    }

    private void startPolling() {
        mHandler.sendEmptyMessage(MyHandler.GET_BARCODE_MSG);
    }

    private void setContent() {

        RelativeLayout root = findView(R.id.root);
        // The background is replaced only when PaymentConfig supplies a drawable; otherwise the
        // layout's own background stays.
        if (PaymentConfig.getBackgroundDrawable() != null) {
            root.setBackground(PaymentConfig.getBackgroundDrawable());
        }

        vBounsGroup = findView(R.id.bonusGroup);
        llBrcodeGroup = findView(R.id.ll_barcode_group);

        tvMsg2 = findView(R.id.tv_msg2);
        // Placeholder countdown text until the first tick arrives.
        String countdown = "--";
        tvMsg2.setText(getString(R.string.pos_countdown, countdown));

        tbRedeem = findView(R.id.tbRedeem);
        // The toggle is reset before its listener is attached, so no callback fires here; the
        // presenter is seeded separately with redeem off.
        tbRedeem.setChecked(false);
        mPresenter.setIsRedeem(false, isCacheMode);

        tbRedeem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The presenter's flags must be updated before switchBarcode, which reads them
                // either to swap to the other cached code or to send a new request.
                mPresenter.setIsRedeem(b, isCacheMode);
                mPresenter.switchBarcode();
            }
        });

        RelativeLayout rl_creditCardGroup = findView(R.id.rlCreditCardGroup);
        rl_creditCardGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The card manager opens in choice mode without the add button; the picked
                    // card comes back in onActivityResult.
                    Intent it = new Intent(getContext(), CardManageActivity.class);
                    it.putExtra("needIncreaseButton", false);
                    it.putExtra("choiceMode", true);
                    startActivityForResult(it, REQUEST_CODE_FROM_POS);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        });

        // 放大版barcode
        tvBarcodeZoom = findView(R.id.tvBarcodeZoom);
        tvBarcodeZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The zoom screen opens only after a response with a non-empty barcode has
                    // been stored; it always receives the response's main barcode.
                    PaymentBarcodeDTO1_0_1 barcodeData = mPresenter.getCurrentBarcodeData();
                    if(barcodeData != null && !StringUtility.isEmpty(barcodeData.getBarcode())){
                        Intent intent = new Intent(getContext(), POSZoomInBarcodeActivity.class);
                        intent.putExtra(POSZoomInBarcodeActivity.KEY_BARCODE, mPresenter.getCurrentBarcodeData().getBarcode());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }

            }
        });


        // 開始
        startPolling();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results carrying "returnData" are handled here; everything else goes to the
        // superclass.
        if (requestCode == REQUEST_CODE_FROM_POS && data != null && data.hasExtra("returnData")) {
            CreditCardItemDTO1_0_1 creditCardItemDTO = (CreditCardItemDTO1_0_1) data.getSerializableExtra("returnData");

            // The presenter gets the card first so the getBarcode triggered by reload uses it
            // instead of loading the stored default.
            mPresenter.setDefaultCreditCard(creditCardItemDTO);
            setCardInfo(creditCardItemDTO);
            reload();
        } else super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void setCardInfo(CreditCardItemDTO1_0_1 defaultCard) {
        // A null card leaves the current card display unchanged.
        if (defaultCard == null) return;

        ImageView ivBankImg = findView(R.id.ivBankImg);
        TextView tvCardName = findView(R.id.tvCardName);
        TextView tvLast4 = findView(R.id.tvLast4CardNumber);

        PaymentItemView.CreditCardType cardType = PaymentItemView.CreditCardType.getType(defaultCard.getCardType());
        View vBounsGroup = findView(R.id.bonusGroup);
        View ivFunctionButtonDivider = findView(R.id.ivFunctionButtonDivider);
        View rlCreditCardGroup = findView(R.id.rlCreditCardGroup);

        tvCardName.setText(defaultCard.getCardName());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvCardName.getLayoutParams();
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) ivFunctionButtonDivider.getLayoutParams();
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rlCreditCardGroup.getLayoutParams();
        // Card branch: removes the name indent and bottom margins, shows last-four text and the
        // bonus group, and picks a network logo. An unrecognised type makes the logo INVISIBLE, so
        // it still takes space.
        if (!defaultCard.isBank()) {
            params.setMarginStart(0);
            tvCardName.setLayoutParams(params);

            imgParams.bottomMargin = 0;
            ivFunctionButtonDivider.setLayoutParams(imgParams);

            rlParams.bottomMargin = 0;
            rlCreditCardGroup.setLayoutParams(rlParams);

            tvLast4.setVisibility(View.VISIBLE);
            tvLast4.setText("末四碼" + defaultCard.getLastFourNumber());
            vBounsGroup.setVisibility(View.VISIBLE);
            ivBankImg.setVisibility(View.VISIBLE);
            if (cardType == PaymentItemView.CreditCardType.VisaCard) {
                ivBankImg.setImageResource(R.drawable.ic_visa);
            } else if (cardType == PaymentItemView.CreditCardType.MasterCard) {
                ivBankImg.setImageResource(R.drawable.ic_master);
            } else if (cardType == PaymentItemView.CreditCardType.JCB) {
                ivBankImg.setImageResource(R.drawable.ic_jcb);
            } else if (cardType == PaymentItemView.CreditCardType.AE) {
                ivBankImg.setImageResource(R.drawable.ic_ae);
            } else if (cardType == PaymentItemView.CreditCardType.UnionPay) {
                ivBankImg.setImageResource(R.drawable.ic_up);
            } else {
                ivBankImg.setVisibility(View.INVISIBLE);
            }
        } else {
            // Bank branch: hides the bonus group, and sets the logo to GONE so the name moves
            // left. It indents the name by space20 and sets bottom margins as raw pixel values 20
            // and 10.
            vBounsGroup.setVisibility(View.INVISIBLE);
            ivBankImg.setVisibility(View.GONE);
            params.setMarginStart((int) getResources().getDimension(R.dimen.space20));
            tvCardName.setLayoutParams(params);

            imgParams.bottomMargin = 20;
            ivFunctionButtonDivider.setLayoutParams(imgParams);

            rlParams.bottomMargin = 10;
            rlCreditCardGroup.setLayoutParams(rlParams);

            String cardNumber = defaultCard.getCardNumber();
            // Shows the last five characters, e.g. "1234567890" shows "67890".
            tvLast4.setText(cardNumber.substring(cardNumber.length() - 5, cardNumber.length()));
        }
    }

    @Override
    public void showFailedMessage(String message) {

    }

    @Override
    public void showBarcodeAndQRCode(String barcode, long duration, boolean isAutoRefresh) {
        ImageView ivBarcode = findView(R.id.iv_barcode);
        ImageView ivQRCode = findView(R.id.iv_grcode);
        TextView tvBarcodeNumber = findView(R.id.tv_barcode_number);
        View vTvMsg1 = findView(R.id.tv_msg1);

        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) vTvMsg1.getLayoutParams();
        try {
            // A null barcode is the failure signal from the presenter: placeholder images replace
            // both codes and the number text is hidden.
            if (barcode == null) {
                ivBarcode.setImageResource(R.drawable.e7lifepay_bg_no_barcode);
                ivQRCode.setImageResource(R.drawable.e7lifepay_bg_no_qrcode);
                tvBarcodeNumber.setText("");
                tvBarcodeNumber.setVisibility(View.GONE);
            } else {
                // Values containing "|" get only a QR code: the 1D group is hidden and the message
                // below gets a 30-pixel bottom margin. Other values are drawn as Code 128, with
                // the text wrapped in asterisks, e.g. "*1234*".
                if (barcode.contains("|")) {
                    llBrcodeGroup.setVisibility(View.GONE);
                    params.setMargins(0, 12, 0, 30);
                    vTvMsg1.setLayoutParams(params);

                } else {
                    llBrcodeGroup.setVisibility(View.VISIBLE);

                    params.setMargins(0, 12, 0, 0);
                    vTvMsg1.setLayoutParams(params);

                    ivBarcode.setImageBitmap(CodeGenerator.createScaledCode128(barcode, getActivity()));
                    tvBarcodeNumber.setText("*" + barcode + "*");
                    tvBarcodeNumber.setVisibility(View.VISIBLE);
                    tvBarcodeZoom.setVisibility(View.VISIBLE);
                }

                // The QR image is drawn for every non-null value, with or without "|".
                ivQRCode.setImageBitmap(CodeGenerator.createBigScaledQRCode(barcode, getActivity()));
            }
        } catch (Exception e) {
            // A drawing failure is only printed; the scheduling below still runs, so polling
            // continues.
            e.printStackTrace();
        }

        // Zero or negative durations, including the 0 passed when the server value cannot be
        // parsed, fall back to 100,000 ms.
        if (duration <= 0) {
            duration = MyHandler.GET_BARCODE_TIME; // 100,000 millisecond
        }

        if (isAutoRefresh) {
            // The next request is sent ten ticks before expiry. For example, a 60,000 ms duration
            // is refreshed after 50,000 ms, and the default 100,000 ms after 90,000 ms. Durations
            // under 10,000 ms give a negative delay, which Handler treats as immediate.
            mHandler.sendEmptyMessageDelayed(MyHandler.GET_BARCODE_MSG, duration - 10 * MyHandler.GET_TICK_TIME);
            // Removing the pending tick before posting a new one keeps a single self-reposting
            // tick chain.
            mHandler.removeMessages(MyHandler.GET_RESPONSE_TICK);
            mHandler.sendEmptyMessageDelayed(MyHandler.GET_RESPONSE_TICK, MyHandler.GET_TICK_TIME);
            stopTimeInFuture = SystemClock.elapsedRealtime() + duration;
        }
    }

    @Override
    public void retryGetBarcode() {
        // Called after a response code other than 1000; retries after GET_RETRY_TIME without
        // touching the countdown.
        mHandler.sendEmptyMessageDelayed(MyHandler.GET_BARCODE_MSG, MyHandler.GET_RETRY_TIME);
    }

    @Override
    public void showTick() {
        try {
            // Remaining milliseconds, clamped at zero. For example, 42,500 ms left is formatted by
            // StringUtility into the countdown string.
            long seconds = stopTimeInFuture - SystemClock.elapsedRealtime();
            // Used for printing user friendly countdown text
            seconds = seconds < 0 ? 0 : seconds;
            String countdown = StringUtility.getCountdown_mmss_ShowText(seconds);
            if (tvMsg2 != null) {
                tvMsg2.setText(getString(R.string.pos_countdown, countdown));
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private boolean isCacheMode() {
        // Arguments are present whenever the fragment was built by newInstance.
        return getArguments().getBoolean(KEY_CACHE_MODE, false);
    }

    private String getActivityCode() {
        return getArguments().getString(KEY_ACTIVITY_CODE, "");
    }

    /**
     * Static, and holds the presenter only weakly, so queued messages keep no strong reference to
     * the fragment or presenter.
     */
    private static class MyHandler extends Handler {
        static final int GET_BARCODE_MSG = 1;
        static final int GET_RESPONSE_TICK = 2;
        static final int GET_RETRY_TIME = 1000;   // (ms)
        static final int GET_TICK_TIME = 1000;     // (ms)
        static final int GET_BARCODE_TIME = 100000; // (ms)

        private final WeakReference<POSPresenter> presenter;

        public MyHandler(POSPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the presenter is collected, messages are dropped and the tick is not reposted,
            // which ends the chain.
            if (presenter.get() != null) {
                if (msg.what == GET_BARCODE_MSG) {
                    presenter.get().getBarcode();
                } else if (msg.what == GET_RESPONSE_TICK) {
                    presenter.get().showTick();
                    // Each tick schedules the next one GET_TICK_TIME later until stopPolling or
                    // showBarcodeAndQRCode removes it.
                    sendEmptyMessageDelayed(GET_RESPONSE_TICK, GET_TICK_TIME);
                }
            }
        }
    }

}
