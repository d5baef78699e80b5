/*
 * Binds a JSONArray of game entries to list rows. Each getView call reads one entry's string
 * fields, reuses or inflates a row through a ViewHolder, and fills the titles, a play or
 * not-playable panel, an image area and an animated play icon. The img_url and img_name fields
 * arrive as bracketed, comma-space separated text. They are turned into lists that feed either a
 * paging BGABanner (two or more URLs) or a single Picasso-loaded image. The holder also carries
 * the row's id and number, which the play-panel click reads to record analytics through
 * AppApplication and open GameDetail.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.Games.GameDetail;
import com.garnelio.qsmem.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameList extends BaseAdapter{
    /**
     * Held by reference, not copied, so later changes the caller makes to the same array change
     * what getCount and getView report.
     */
    private JSONArray ElementsData;
    private int indentionBase;
    private String pointId;
    /**
     * Supplied by the caller and used only when a row has to be inflated rather than recycled.
     */
    private LayoutInflater inflater;
    /**
     * Used for Picasso and Glide loads, the game_server_domain string, display density and
     * starting GameDetail.
     */
    private Context mContext;

    public AdapterGameList(Context context,
                           JSONArray objects,
                           LayoutInflater inflater) {
        ElementsData = objects;
        this.inflater = inflater;
        this.indentionBase = 100;
        mContext = context;
    }

    @Override
    public int getCount() {
        return ElementsData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry object; if the element is missing or is not an object, the exception
        // is printed and an empty String comes back instead, so callers must check the type before
        // casting.
        try {
            return ElementsData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every field starts as an empty string. getString throws at the first missing key, so
        // that field and all later ones keep their defaults; for example, a missing "enable"
        // leaves the row on the not-playable panel.
        String id = "";
        String number = "";
        String type = "";
        String status = "";
        String enable = "";
        String title1 = "";
        String title2 = "";
        String subTitle = "";
        List imgUrls = new ArrayList();
        List imgNames = new ArrayList();

        try {
            id = ElementsData.getJSONObject(position).getString("id");

            number = ElementsData.getJSONObject(position).getString("number");

            type = ElementsData.getJSONObject(position).getString("type");

            status = ElementsData.getJSONObject(position).getString("status");
            enable = ElementsData.getJSONObject(position).getString("enable");

            title1 = ElementsData.getJSONObject(position).getString("title1");

            title2 = ElementsData.getJSONObject(position).getString("title2");

            subTitle = ElementsData.getJSONObject(position).getString("sub_title");

            String imgUrlsString = ElementsData.getJSONObject(position).getString("img_url");
            String imgNamesString = ElementsData.getJSONObject(position).getString("img_name");
            // img_url is parsed as text, not as a JSON array: brackets are stripped and the rest
            // is split on comma-space, so "[a.png, b.png]" becomes ["a.png", "b.png"]. An empty or
            // "[]" value yields one empty string, which the single-image branch below treats as no
            // image.
            String base = imgUrlsString;
            base = base.replace("[","");
            base = base.replace("]","");
            imgUrls  = new ArrayList(Arrays.asList(base.split(", ")));

            // img_name goes through the same parsing and is passed to the banner together with the
            // URLs.
            base = imgNamesString;
            base = base.replace("[","");
            base = base.replace("]","");
            imgNames  = new ArrayList(Arrays.asList(base.split(", ")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Child views are looked up only when a new row is inflated; otherwise the holder stored
        // as the view's tag is reused, so every visible property set below must be reset on each
        // call.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_game_roulette2, null);

            holder.llView = (RelativeLayout) convertView.findViewById(R.id.ll_view);
            holder.txtTitle1 = (TextView) convertView.findViewById(R.id.txt_game_title1);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.txt_game_title2);
            holder.txtSubtitle = (TextView) convertView.findViewById(R.id.txt_subtitle);

            holder.rlPlay = (RelativeLayout) convertView.findViewById(R.id.rl_play);
            holder.imgPlay = (ImageView) convertView.findViewById(R.id.img_play);
            // The icon's layout size is captured once at inflation so it can be restored after a
            // type "3" entry changes it.
            holder.imgPlayWidth = holder.imgPlay.getLayoutParams().width;
            holder.imgPlayHeight = holder.imgPlay.getLayoutParams().height;
            holder.imgPlayMask = (ImageView) convertView.findViewById(R.id.img_play_mask);


            holder.banner = (BGABanner) convertView.findViewById(R.id.img_banner);
            holder.imgPoint = (ImageView) convertView.findViewById(R.id.img_point);

            holder.rlNotPlay = (RelativeLayout) convertView.findViewById(R.id.rl_not_play);
            holder.imgOnePage = (ImageView) convertView.findViewById(R.id.img_one_page);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Stored on the holder rather than in locals, so the click listener reads whichever entry
        // the row currently shows.
        holder.id = id;
        holder.number = number;
        holder.txtTitle1.setText(title1);
        holder.txtTitle2.setText(title2);
        holder.txtSubtitle.setText(subTitle);

        // Only the exact string "1" shows the play panel; any other value, including the empty
        // default, shows the not-playable panel.
        if (enable.equals("1")) {
            holder.rlNotPlay.setVisibility(View.GONE);
            holder.rlPlay.setVisibility(View.VISIBLE);
        } else {
            holder.rlNotPlay.setVisibility(View.VISIBLE);
            holder.rlPlay.setVisibility(View.GONE);
        }

        // Each banner page is loaded with Picasso from the captured URL list. The page index,
        // which shadows the row position here, selects the URL.
        holder.banner.setData(imgUrls,imgNames);
        final List finalImgUrls = imgUrls;
        holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                com.squareup.picasso.Picasso
                        .with(mContext)
                        .load((String)finalImgUrls.get(position))
                        .fit()
                        .into(itemView);
            }
        });

        // Two or more URLs use the paging banner; zero or one show the static image and point
        // marker instead. An empty first URL cancels any pending Picasso load into the recycled
        // ImageView and clears it, so a previous row's image cannot appear.
        if (imgUrls.size() > 1) {
            holder.banner.setVisibility(View.VISIBLE);
            holder.imgPoint.setVisibility(View.GONE);
            holder.imgOnePage.setVisibility(View.GONE);
        } else {
            holder.imgPoint.setVisibility(View.VISIBLE);
            holder.imgOnePage.setVisibility(View.VISIBLE);
            String firstUrl = imgUrls.isEmpty() ? "" : (String)imgUrls.get(0);
            if (firstUrl.isEmpty()) {
                com.squareup.picasso.Picasso.with(mContext).cancelRequest(holder.imgOnePage);
                holder.imgOnePage.setImageDrawable(null);
            } else {
                com.squareup.picasso.Picasso
                        .with(mContext)
                        .load(firstUrl)
                        .fit()
                        .into(holder.imgOnePage);
            }
            holder.banner.setVisibility(View.GONE);
        }

        // Resetting the icon to its inflated size before branching on type undoes the 70dp size
        // that a type "3" entry may have left on this recycled row.
        ViewGroup.LayoutParams playParams = holder.imgPlay.getLayoutParams();
        playParams.width = holder.imgPlayWidth;
        playParams.height = holder.imgPlayHeight;
        holder.imgPlay.setLayoutParams(playParams);

        // type picks the GIF served from game_server_domain and the matching mask; "1" and any
        // unrecognised value share the first icon and mask, and only "3" resizes the icon.
        if (type.equals("1")) {
            Glide.with(mContext)
                    .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game1icon@2x.gif")
                    .asGif()
                    .into(holder.imgPlay);

            holder.imgPlayMask.setImageResource(R.mipmap.game_roulette_mask);
        } else if (type.equals("2")) {
            Glide.with(mContext)
                    .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game2icon@2x.gif")
                    .asGif()
                    .into(holder.imgPlay);

            holder.imgPlayMask.setImageResource(R.mipmap.game_luckybag_mask);
        } else if (type.equals("3")) {
            Glide.with(mContext)
                    .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game3icon@2x.gif")
                    .asGif()
                    .into(holder.imgPlay);


            // Changes the width and height on the icon's existing LayoutParams object; dpToPx(70)
            // at density 2.0 gives 140 px on each side.
            ViewGroup.LayoutParams params = holder.imgPlay.getLayoutParams();
            params.width = dpToPx(70);
            params.height = dpToPx(70);
            holder.imgPlayMask.setImageResource(R.mipmap.game_card_mask);
        } else {
            Glide.with(mContext)
                    .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game1icon@2x.gif")
                    .asGif()
                    .into(holder.imgPlay);

            holder.imgPlayMask.setImageResource(R.mipmap.game_roulette_mask);
        }

        // The listener is replaced on every bind and reads the holder when clicked. It logs the
        // id, records two views and two events keyed by number, then starts GameDetail with
        // game_id and game_number extras from the adapter's context.
        final ViewHolder clickHolder = holder;
        holder.rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("GAME", String.valueOf(clickHolder.id));
                AppApplication.sandView("抽獎遊戲_遊戲列表_" + clickHolder.number);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + clickHolder.number + "_PLAY");

                AppApplication.logEvent("抽獎遊戲","遊戲列表",clickHolder.number);
                AppApplication.logEvent("抽獎遊戲","抽獎遊戲_" + clickHolder.number,"PLAY");
                Intent gameDetail = new Intent();
                gameDetail.setClass(mContext.getApplicationContext(), GameDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("game_id", clickHolder.id);
                bundle.putString("game_number", clickHolder.number);
                gameDetail.putExtras(bundle);
                mContext.startActivity(gameDetail);
            }
        });

        return convertView;
    }

    /**
     * Per-row cache of child views looked up once at inflation, plus the inflated icon size and
     * the bound entry's id and number.
     */
    static class ViewHolder{
        RelativeLayout llView;
        TextView txtTitle1;
        TextView txtTitle2;
        TextView txtSubtitle;

        RelativeLayout rlPlay;
        ImageView imgPlay;
        ImageView imgPlayMask;
        int imgPlayWidth;
        int imgPlayHeight;

        BGABanner banner;
        ImageView imgPoint;

        RelativeLayout rlNotPlay;
        ImageView imgOnePage;

        String id;
        String number;
    }

    /**
     * Multiplies by display density and rounds to the nearest pixel, e.g. 70 dp at density 1.5
     * gives 105 px.
     */
    public int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding_in_px = Math.round(dp * density);
        return padding_in_px;
    }

}
