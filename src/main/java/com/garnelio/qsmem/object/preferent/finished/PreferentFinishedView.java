/*
 * Fills the confirmation layout from LayoutHolder with one ItemPreferentList and wires its two
 * buttons. Construction logs an analytics event and then sets the click listeners, which depend on
 * goFolderB and sandButton already being built by the super constructor. setItemData must be
 * called before the list draws, because AdapterListView reads itemGift in every getCount and
 * getView. Both listeners cast mContext to Activity and finish it, so the view must be created
 * with an Activity context.
 */
package com.garnelio.qsmem.object.preferent.finished;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemPreferentGift;
import com.garnelio.qsmem.domain.ItemPreferentList;

// 優惠兌換-優惠領取
public class PreferentFinishedView extends LayoutHolder {

    private ItemPreferentList itemGift;
    private AdapterListView adapter;

    public PreferentFinishedView(Context context) {
        super(context);

        init();
        initListener();
    }

    public PreferentFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        initListener();
    }

    private void init() {
        AppApplication.logEvent( "優惠兌換","優惠領取" , "優惠領取_優惠領取詳情_確定領取_領取成功");
    }


    private void initListener() {
        goFolderB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.logEvent( "優惠兌換",
                        "優惠領取" , "優惠兌換_優惠領取_優惠領取詳情_確定領取_領取成功_開啟優換券夾");
                // CLEAR_TASK together with NEW_TASK clears the current task and makes ActivityMain
                // its root. ActivityFolder is then started with tag_type 2 on top of it, and the
                // host Activity is finished.
                Intent intent = new Intent(mContext, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                Intent folder = new Intent(mContext, ActivityFolder.class);
                folder.putExtra("tag_type", 2);
                mContext.startActivity(folder);

                ((Activity) mContext).finish();
            }
        });

        // Only logs and finishes the host Activity, leaving the user on whatever is below it in
        // the back stack.
        sandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.logEvent( "優惠兌換",
                        "優惠領取" , "優惠領取_優惠領取詳情_確定領取_領取成功_繼續領取");
                ((Activity) mContext).finish();
            }
        });
    }


    /**
     * The loop adds two rows: index 0 shows the first gift's active_name, index 2 shows a fixed
     * label and content, and index 1 matches no case. get(0) throws on an empty gift_list. Rows
     * are appended to textLayout, so a second call adds two more.
     */
    public void setItemData(ItemPreferentList itemGift) {
        this.itemGift = itemGift;

        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    textLayout.addView(getTextView(mContext.getString(R.string.preferent_detial_text1), this.itemGift.gift_list.get(0).active_name));
                    break;
                case 2:
                    textLayout.addView(getTextView(mContext.getString(R.string.preferent_detial_text3), mContext.getString(R.string.preferent_detial_text3_content)));
                    break;
            }
        }

        // The adapter is created once, and later calls only notify it. Because getCount and
        // getView read the itemGift field, the newly assigned list is what they show.
        if (adapter == null) {
            adapter = new AdapterListView();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. After 500 ms the ScrollView is scrolled back to its
        // top.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                PreferentFinishedView.this.smoothScrollTo(0, 0);
            }
        }, 500);
    }


    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            return itemGift.gift_list.size();
        }

        /**
         * Returns the position itself rather than the gift, and getItemId does the same.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is none to recycle. Its child views are cached in
            // a ViewHolder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getAdapterView();
                viewHolder.icon = convertView.findViewById(R.id.adapoter_preferent_detial_icon);
                // Captured before any kind-specific background is set, so this is the inflated
                // icon's original background, which the else branch below restores on a recycled
                // row.
                viewHolder.defaultIcon = viewHolder.icon.getBackground();
                viewHolder.title = (TextView) convertView.findViewById(R.id.adapoter_preferent_detial_title);
                viewHolder.text = (TextView) convertView.findViewById(R.id.adapoter_preferent_detial_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ItemPreferentGift itemPreferentGift = itemGift.gift_list.get(position);

            // Kinds other than "1", "2" and "4" set no icon, getting back the background the
            // row had when it was inflated.
            if ("1".equals(itemPreferentGift.active_kind)) {
                viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_birthday);
            } else if ("2".equals(itemPreferentGift.active_kind)) {
                viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_return_gift);
            } else if ("4".equals(itemPreferentGift.active_kind)) {
                viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_member);
            } else {
                viewHolder.icon.setBackgroundDrawable(viewHolder.defaultIcon);
            }

            viewHolder.title.setText(itemPreferentGift.title);
            viewHolder.text.setText(itemPreferentGift.subtitle);


            return convertView;
        }

        class ViewHolder {
            View icon;
            Drawable defaultIcon;
            TextView title;
            TextView text;
        }
    }
}
