/*
 * Loads a member's voucher exchange records from the server and shows them in an expandable list
 * inside a RecordView, with one group per record and one child row per present entry. init builds
 * the views through LayoutRecordView, then sends a request whose listener appends each page to the
 * shared record list and asks for the next page while the server reports more. Once paging stops,
 * the listener attaches or refreshes the adapter, or shows the empty view when nothing arrived.
 * ClassVariable is the state shared by this class, its adapter and LayoutRecordView.
 */
package com.garnelio.qsmem.object.folder.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemExchangeRecord;
import com.garnelio.qsmem.domain.ItemPresentInfo;
import com.garnelio.qsmem.domain.result.ItemResultTicket;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InitRecordView {

    /**
     * Shared state: init sets the context, preferences and owning RecordView;
     * LayoutRecordView.setView sets the list and empty views; the response listener sets the
     * record list, adapter and page marker.
     */
    class ClassVariable
    {
        Context mContext;
        SharedPreferences mPrefs;
        EmptyView mEmptyView;
        ExpandableListView mListView;
        RecordView mRecordView;
        ActivityListView adapterList;
        List<ItemExchangeRecord> listExchangeRecord;
        /**
         * Sent as the next field of each request. It starts at "0" for the first call and is
         * replaced by the server's next value after every response.
         */
        String pageTicket = "0";
    }

    private ClassVariable variable;
    private LayoutRecordView layout;

    public void init( Context mContext , RecordView mRecordView )
    {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mRecordView = mRecordView;
        // Request tokens are read from these preferences, and missing keys fall back to empty
        // strings.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData,
                Context.MODE_PRIVATE);

        // Views must exist before the request is sent, because the listener writes to mListView
        // and mEmptyView.
        layout = new LayoutRecordView();
        layout.setView( variable );
        HttpTicketExchangeDetail( true );
    }

    /**
     * Runs once per page. Records are appended rather than replacing the list, so every page
     * builds up in listExchangeRecord.
     */
    private HttpApiUtil.OnHttpApiFinishListener exchangeListener = new HttpApiUtil.OnHttpApiFinishListener()
    {
        @Override
        public void onFinish(String responseBody, ApiHttpClient httpClient)
        {
            AnalyzeJson json = new AnalyzeJson( variable.mContext , httpClient);
            List<ItemExchangeRecord> list = json.analyzeJsonExchangeRecord(responseBody);
            variable.pageTicket = json.getValue("next");
            // Created lazily so that the size check below still works when the first response
            // yields no list.
            if( variable.listExchangeRecord == null )
            {
                variable.listExchangeRecord = new ArrayList<>();
            }
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    variable.listExchangeRecord.add(list.get(i));
                }
                // "next" == "1" means more pages are available
                if ("1".equals(variable.pageTicket)) {
                    // Recursing with the updated pageTicket fetches the next page. The views are
                    // left untouched until the last page arrives.
                    HttpTicketExchangeDetail(true);
                    return;
                }
            }
            // Reached once paging has stopped, either because next was not "1" or because the
            // parsed list was null. A null list ends paging even when earlier pages were stored.
            if( variable.listExchangeRecord.size() != 0 )
            {
                // The adapter reads listExchangeRecord directly, so it is created once and later
                // results only need a notify.
                if (variable.adapterList == null)
                {
                    variable.adapterList = new ActivityListView();
                    variable.mListView.setAdapter(variable.adapterList);
                }
                else
                {
                    variable.adapterList.notifyDataSetChanged();
                }
                variable.mEmptyView.setVisibility(View.GONE);
                variable.mListView.setVisibility(View.VISIBLE);
            }
            else
            {
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds one page request. The ticket fields are serialized to JSON and passed through
     * AppUtils.UniqueId, and the two strings it returns are posted as trnNum and trnData. The
     * check flag goes straight to httpRequestParams, and exchangeListener receives the reply.
     */
    private void HttpTicketExchangeDetail( boolean check )
    {
        HttpApiUtil util = new HttpApiUtil( variable.mContext );
        ItemResultTicket ticket = new ItemResultTicket();
        ticket.user_access_token = variable.mPrefs.getString( "member_token",
                "");
        ticket.device_token = variable.mPrefs.getString( "registration_id",
                "");
        ticket.type = "voucher";
        ticket.ticket_type = "21";
        // Carries the paging marker from the previous reply, or "0" on the first call.
        ticket.next = variable.pageTicket;
        ticket.device_uuid = new Utils().getMacUUID( variable.mContext );
        String[] value = new AppUtils().UniqueId( new Gson().toJson( ticket ) );
        RequestParams params = new RequestParams();
        params.put("trnNum", value[0]);
        params.put("trnData", value[1]);
        util.setOnHttpApiFinishListener( exchangeListener );
        util.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketExchangeDetail.do",
                params, check, false );
    }

    /**
     * Adapter over listExchangeRecord, where each record is a group and each entry of its
     * present_info is a child. Group and child ids are plain positions.
     */
    class ActivityListView extends BaseExpandableListAdapter
    {

        @Override
        public int getGroupCount() {
            return variable.listExchangeRecord.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A record without present_info has zero children instead of failing.
            List<ItemPresentInfo> presentInfo = variable.listExchangeRecord.get( groupPosition ).present_info;
            return presentInfo == null ? 0 : presentInfo.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // When the list passes back a recycled view, the holder stored in its tag is reused.
            // Otherwise a new group layout is built through LayoutRecordView.
            GroupHolder holder;
            if( view == null )
            {
                holder = new GroupHolder();
                view = layout.setAdapterGroupLayout( variable , holder );
                view.setTag( holder );
            }
            else
            {
                holder = (GroupHolder) view.getTag();
            }

            ItemExchangeRecord record = variable.listExchangeRecord.get( groupPosition );
            holder.title.setText( record.active_name );
            // The arrow image follows the expanded state, so it is reset on every bind.
            if( isExpanded )
            {
                holder.arrow.setBackgroundResource( R.mipmap.btn_arrow_close );
            }
            else
            {
                holder.arrow.setBackgroundResource( R.mipmap.btn_arrow_open );
            }
            // The color comes from the first present entry only. A group with no entries uses
            // color100.
            if( record.present_info == null || record.present_info.size() == 0 )
            {
                holder.contentLayout.setBackgroundColor(
                        ContextCompat.getColor( variable.mContext , R.color.color100 ) );
            }
            else
            {
                // Only type "27" reads the first entry's vch_amount, which must then parse as an
                // int. Otherwise NumberFormatException is thrown.

                // Background color depends on the voucher type (and amount for type "27")
                switch ( record.present_info.get( 0 ).voucher_type )
                {
                    case "26":
                        holder.contentLayout.setBackgroundColor(
                                ContextCompat.getColor( variable.mContext , R.color.discount_month_staff ) );
                        break;
                    case "27":
                        int amount = Integer.parseInt( record.present_info.get( 0 ).vch_amount );
                        // The bounds step by 100 and include their upper value. For example,
                        // amount 150 fails < 101 but passes < 201, giving discount_type2; 500
                        // gives discount_type5, and anything from 501 upward gives discount_type6.
                        if( amount < 101 )
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type1 ) );
                        }
                        else if( amount < 201 )
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type2 ) );
                        }
                        else if( amount < 301 )
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type3 ) );
                        }
                        else if( amount < 401 )
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type4 ) );
                        }
                        else if( amount < 501 )
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type5 ) );
                        }
                        else
                        {
                            holder.contentLayout.setBackgroundColor(
                                    ContextCompat.getColor( variable.mContext , R.color.discount_type6 ) );
                        }
                        break;
                    case "36":
                        holder.contentLayout.setBackgroundColor(
                                ContextCompat.getColor( variable.mContext , R.color.discount_month_student ) );
                        break;
                    case "37":
                    case "38":
                        holder.contentLayout.setBackgroundColor(
                                ContextCompat.getColor( variable.mContext , R.color.discount_cash ) );
                        break;
                }
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            ChildHolder holder;
            if( view == null )
            {
                holder = new ChildHolder();
                view = layout.setAdapterChildLayout( variable , holder );
                view.setTag( holder );
            }
            else
            {
                holder = (ChildHolder) view.getTag();
            }

            // present_info is not null here, because getChildrenCount returns 0 for a null list
            // and so no child is requested.
            ItemPresentInfo info = variable.listExchangeRecord.get( groupPosition ).present_info.get( childPosition );
            holder.title.setText( info.present_name );
            try {
                SimpleDateFormat oldDate;
                // Dates with a Chinese or English AM/PM marker are read as 12-hour time. The "a"
                // field is parsed with the markers of the matching locale.
                if( info.get_date.contains( "上午" ) || info.get_date.contains( "下午" ) )
                {
                    // hh combined with the a marker converts to 24-hour time, so a PM value at
                    // 03:20:00 is shown as 15:20 below.
                    oldDate = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss", Locale.CHINESE);
                }
                else if( info.get_date.toLowerCase().contains( "am" ) ||
                        info.get_date.toLowerCase().contains( "pm" ))
                {
                    oldDate = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss", Locale.ENGLISH);
                }
                else
                {
                    // Without a marker the value is read as 24-hour time.
                    oldDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                }
                Date date = oldDate.parse( info.get_date );
                // The output drops the seconds, so 15:20:45 becomes 15:20.
                SimpleDateFormat newDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                holder.date.setText(newDate.format( date ) );
            } catch (Exception e) {

                // Any failure above, such as a null get_date or a format mismatch, shows the raw
                // server string instead.
                holder.date.setText( info.get_date );
            }
            String countUnit = variable.mContext.getResources().getString(R.string.count_unit);
            // count_unit is a format string that receives present_qty.
            holder.copies.setText( String.format( countUnit , info.present_qty ) );

            try {
                // Whole numbers get thousands separators, so 1234567 becomes 1,234,567. A value
                // that is not an int, such as a decimal, throws and falls to the raw-string
                // branch.
                int price = Integer.valueOf( info.total_amount );
                String discounr_record = variable.mContext.getResources().getString(R.string.discounr_record_total);
                holder.price.setText(String.format(discounr_record, new DecimalFormat("###,###,###").format( price )));
            } catch (Exception e) {
                String discounr_record = variable.mContext.getResources().getString(R.string.discounr_record_total);
                holder.price.setText(String.format(discounr_record, info.total_amount ));
            }
            String number = "";
            // Invoice numbers are joined with a space after each one, so [A1, B2] gives "A1 B2 "
            // with a trailing space.
            for( int i = 0 ; i < info.invoice_no.length ; i++ )
            {
                number += info.invoice_no[ i ] + " ";
            }
            holder.number.setText( number );

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are display-only and cannot be selected.
            return false;
        }

        /**
         * Caches a group row's views so that recycled rows skip the setup. It is filled by
         * LayoutRecordView.setAdapterGroupLayout.
         */
        class GroupHolder
        {
            TextView title;
            View arrow;
            RelativeLayout contentLayout;
        }

        /**
         * Views of one child row, bound by id in LayoutRecordView.setAdapterChildLayout.
         */
        class ChildHolder
        {
            TextView title;
            TextView date;
            TextView copies;
            TextView price;
            TextView number;
        }
    }
}
