/*
 * Shows the tickets a user holds for one lottery. onCreate reads the lottery ID, title and content
 * from the launching intent, binds the views, sizes the announcement button from the stored screen
 * width and sets click handlers. It then posts a detail request to the game server. The response
 * listener parses the reply with AnalyzeJson, groups the tickets by date into sets of IDs, orders
 * the dates in reverse string order and hands that map to GameLotteryDetailAdapter. The policy
 * button passes the content and title on to ActivityLotteryPolicy, and the announcement button
 * opens ActivityWeb at a fixed page.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.GameLotteryDetailAdapter;
import com.garnelio.qsmem.domain.ItemGame;
import com.garnelio.qsmem.domain.ItemLotteryTicket;
import com.garnelio.qsmem.domain.result.ItemResultLotteryDetail;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ActivityLotteryDetail extends BaseActivity {

    /**
     * It is created only after a response that holds at least one ticket date, and stays null
     * otherwise.
     */
    private GameLotteryDetailAdapter adapter;

    private Activity mActivity;

    //variable
    private String lotteryId, lotteryContent, lotteryTitle;
    /**
     * It is read from the stored screen_width preference in setView and is used both for the
     * button size and by the adapter; it is 0 when the preference is absent.
     */
    private float screenDpWidth;
    private SharedPreferences mPrefs;

    //layout ui
    private RecyclerView mRecycleView;
    private TitleView mTitleView;
    private RelativeLayout mPolicyBtn;
    private Button announceBtn;
    private TextView mGameTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_detail);

        mActivity = this;
        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);

        if(savedInstanceState == null){
            lotteryId = getIntent().getStringExtra("lottery_id");
            lotteryContent = getIntent().getStringExtra("lottery_content");
            lotteryTitle = getIntent().getStringExtra("lottery_title");
        }else{
            lotteryId = getIntent().getStringExtra("lottery_id");
            lotteryContent = getIntent().getStringExtra("lottery_content");
            lotteryTitle = getIntent().getStringExtra("lottery_title");
        }

        findView();
        setView();
        clickListener();

        // The request is sent last, so the RecyclerView and screenDpWidth are ready before the
        // listener can fill the list.
        httpGameLotteryList();
    }

    private void httpGameLotteryList() {
        HttpApiUtil mLotteryList = new HttpApiUtil(mActivity);

        ItemGame itemGameLotteryList = new ItemGame();
        itemGameLotteryList.app_key = mActivity.getString(R.string.game_app_key);
        itemGameLotteryList.user_access_token = mPrefs.getString("member_token", "");
        itemGameLotteryList.device_uuid = new Utils().getMacUUID(mActivity);
        itemGameLotteryList.id = lotteryId;

        RequestParams params = new RequestParams();
        params.put("app_key", itemGameLotteryList.app_key);
        params.put("user_access_token", itemGameLotteryList.user_access_token);
        params.put("device_uuid", itemGameLotteryList.device_uuid);
        params.put("id", itemGameLotteryList.id);

        mLotteryList.setOnHttpApiFinishListener(lotteryListListener);
        // The request goes to the game_server_domain string resource plus /lottery/detail, and
        // lotteryListListener receives the reply.
        mLotteryList.httpRequestParams(mActivity.getString(R.string.game_server_domain) + "/lottery/detail",
                params, true, false);
    }

    /**
     * Find View
     */
    private void findView() {
        mTitleView = findViewById(R.id.ticket_title);
        mGameTitle = findViewById(R.id.lottery_title);
        mRecycleView = findViewById(R.id.number_recycle);
        mPolicyBtn = findViewById(R.id.layout_lottery_policy);
        announceBtn = findViewById(R.id.btn_announcement);
    }

    /**
     * Set View
     */
    private void setView() {
        mTitleView.setTitle(getString(R.string.folder_title), true);
        mGameTitle.setText(lotteryTitle);

        screenDpWidth = mPrefs.getInt("screen_width", 0);

        // The button is a square scaled to the screen width by 71/317. For a width of 317 dp it is
        // 71 dp, and for 360 dp about 80.6 dp, each converted to pixels. With no stored width it
        // is 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(screenDpWidth * 71 / 317, mActivity),
                Utils.convertDpToPixel(screenDpWidth * 71 / 317, mActivity));

        // It sits 60 dp above the bottom edge, pinned to the right side of the parent
        // RelativeLayout.
        layoutParams.setMargins(0, 0, 0, Utils.convertDpToPixel(60, mActivity));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        announceBtn.setLayoutParams(layoutParams);
    }

    /**
     * click listener
     */
    private void clickListener() {

        mPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to activity policy
                Intent intent = new Intent(
                        mActivity, ActivityLotteryPolicy.class);
                // ActivityLotteryPolicy reads these two extras under the same keys to show its
                // title and HTML body.
                intent.putExtra("lottery_content", lotteryContent);
                intent.putExtra("lottery_title", lotteryTitle);
                mActivity.startActivity(intent);
            }
        });

        announceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to activity announce
                Intent intent = new Intent(
                        mActivity, ActivityWeb.class);
                intent.putExtra("item_url", "https://www.mall.example/m/event-list.php#secw");
                mActivity.startActivity(intent);
            }
        });
    }


    private HttpApiUtil.OnHttpApiFinishListener lotteryListListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient mHttpClient) {
            AnalyzeJson aj = new AnalyzeJson(mActivity, mHttpClient);
            // analyzeLotteryDetail may return null, in which case the list is left empty.
            ItemResultLotteryDetail itemLotteryDetail = aj.analyzeLotteryDetail(json);

            //group by date
            if(itemLotteryDetail != null){
                List<ItemLotteryTicket> ticketList = itemLotteryDetail.lottery_ticket;

                // Tickets that share a date collapse into one entry, and the set drops repeated
                // IDs. For example, tickets (d1,A), (d1,A), (d2,B) become d1 to {A} and d2 to {B}.
                Map<String, Set<String>> groupTicketList = StreamSupport.stream(ticketList).collect(
                        Collectors.groupingBy(ItemLotteryTicket :: getDate, //key
                                Collectors.mapping(ItemLotteryTicket :: getId, Collectors.toSet()))); //value

                //sort desc
                Map<String, Set<String>> nameListSortDesc = new TreeMap<>(Collections.reverseOrder());

                for (Map.Entry<String, Set<String>> e : groupTicketList.entrySet())
                    nameListSortDesc.put(e.getKey(), e.getValue());

                // With no tickets the layout manager and adapter are never set, so the
                // RecyclerView shows nothing.
                if(nameListSortDesc.size() > 0){
                    adapter = new GameLotteryDetailAdapter(mActivity, nameListSortDesc, screenDpWidth);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
                    mRecycleView.setAdapter(adapter);
                }
            }
        }
    };
}
