/*
 * Supplies a ViewPager with one card view per bank, building each page on demand in
 * instantiateItem and dropping it in destroyItem. Inflated pages are kept in viewList keyed by
 * pager position, and the stored view itself serves as the page key object. Each card is sized
 * from the screen width saved in shared preferences, coloured by its position, and labelled with
 * the bank name. Tapping the card or its button opens ActivityBankCard for that bank with request
 * code 100, so the hosting activity receives the result.
 */
package com.garnelio.qsmem.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankCard;
import com.garnelio.qsmem.domain.ItemBankList;

import java.util.List;

/**
 * Pager adapter showing one card per bank.
 */
public class BankListAdapter extends PagerAdapter {

    private static final int MAX = 10000;
    private List<ItemBankList> data;
    private SharedPreferences mPrefs;
    /**
     * Holds the inflated page for each live pager position; instantiateItem stores it and
     * destroyItem looks it up and removes it.
     */
    private SparseArray<View> viewList = new SparseArray<View>();
    private Context context;
    /**
     * Constructor for the adapter class.
     * @param context activity context
     * @param data banks to show
     */
    public BankListAdapter(Context context, List<ItemBankList> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as its key
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
        viewList.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Because getCount equals data.size(), positions stay below the list size, so i equals
        // position here.
        final int i = position % data.size();
        // Colour slot from the position: for example position 4 gives 4 % 3 = 1, brown, and
        // position 6 gives 0, red.
        int choose=position%3;
        mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        float screen_width;
        // Stored as an int and widened to float so the size math below keeps fractions; reads 0
        // when no width was saved.
        screen_width = mPrefs.getInt("screen_width",0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.adapter_bank_list, container, false);

        RelativeLayout bankView = view.findViewById(R.id.bg_bank_color);
        TextView bankNameText = view.findViewById(R.id.bank_name);
        Button btnFunction = view.findViewById(R.id.btn_redeem);
        RelativeLayout layoutButton = view.findViewById(R.id.adapter_bank_view);
        RelativeLayout.LayoutParams layoutButtonParam;
        // The card is (w - 94) / 2 dp wide and 173/147 times that high; with w = 400 that is 153
        // dp by about 180.06 dp, each then converted to pixels and truncated.
        layoutButtonParam = new RelativeLayout.LayoutParams((int) Utils.convertDpToPixel((screen_width - 94)/2, context), (int) Utils.convertDpToPixel((screen_width - 94)*173/147/2, context));
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        layoutButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        layoutButton.setLayoutParams(layoutButtonParam);
        // cycle the card colours red, brown, blue
        switch (choose){
            case 1:
                layoutButton.setBackgroundResource(R.drawable.bg_button_bank_brown);
                bankView.setBackgroundResource(R.drawable.bg_gradient_brown);
                btnFunction.setTextColor(Color.parseColor("#BD8248"));
                break;
            case 2:
                layoutButton.setBackgroundResource(R.drawable.bg_button_bank_blue);
                bankView.setBackgroundResource(R.drawable.bg_gradient_blue);
                btnFunction.setTextColor(Color.parseColor("#236887"));
                break;
            case 0:
                layoutButton.setBackgroundResource(R.drawable.bg_button_bank_red);
                bankView.setBackgroundResource(R.drawable.bg_gradient_red);
                btnFunction.setTextColor(Color.parseColor("#9B1008"));
                break;
        }


        bankNameText.setText(data.get(i).bank_name);
        bankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemBankList bankData = data.get(i);
                Intent intent = new Intent(context, ActivityBankCard.class);
                intent.putExtra("api_data", bankData);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        btnFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemBankList bankData = data.get(i);
                Intent intent = new Intent(context, ActivityBankCard.class);
                intent.putExtra("api_data", bankData);
                // Expects the bank to have at least one card, whose pay kind is sent along with
                // the bank; the card tap above sends the bank alone.
                intent.putExtra("card_pay_kind", bankData.cards.get(0).pay_kind);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });


        // Registers the page so destroyItem can later find and remove it by the same position.
        viewList.put(position, view);
        container.addView(viewList.get(position));
        return viewList.get(position);
    }


    @Override
    public float getPageWidth(int position) {
        float nbPages = 2; // You could display partial pages using a float value

        // With two or more banks each page takes half the pager width so two cards show at once; a
        // single bank fills the full width.
        if(data.size()>1) {
            return (1 / nbPages);
        }else {
            return (1);
        }
    }


}
