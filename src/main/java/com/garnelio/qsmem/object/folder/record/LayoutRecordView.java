/*
 * Builds in code the views that InitRecordView uses, writing each created view back into the
 * shared ClassVariable or into the adapter's holders. setView adds the expandable list and then
 * the empty view to the owning RecordView. Group rows are assembled in code, while child rows are
 * inflated from a layout resource.
 */
package com.garnelio.qsmem.object.folder.record;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;

public class LayoutRecordView {

    void setView( InitRecordView.ClassVariable variable )
    {
        // The list gets a 15dp margin on every side and wraps its height inside the RecordView.
        variable.mListView = new ExpandableListView( variable.mContext );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins( Utils.convertDpToPixel( 15 , variable.mContext ),
                Utils.convertDpToPixel( 15 , variable.mContext ),
                Utils.convertDpToPixel( 15 , variable.mContext ),
                Utils.convertDpToPixel( 15 , variable.mContext ));
        variable.mRecordView.addView( variable.mListView , layoutParams );
        // The built-in expand indicator and dividers are removed, because group rows draw their
        // own arrow and spacing.
        variable.mListView.setGroupIndicator( null );
        variable.mListView.setDividerHeight( 0 );
        setEmptyView( variable );
    }

    /**
     * The empty view is added after the list and fills the parent, so within the RelativeLayout it
     * is drawn over the list. InitRecordView switches between the two by toggling their
     * visibility.
     */
    private void setEmptyView( InitRecordView.ClassVariable variable )
    {
        variable.mEmptyView = new EmptyView( variable.mContext );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        variable.mRecordView.addView( variable.mEmptyView , layoutParams );
        variable.mEmptyView.setText( variable.mContext.getString( R.string.discount_record_empty ) );
    }

    public View setAdapterGroupLayout( InitRecordView.ClassVariable variable ,
                                       InitRecordView.ActivityListView.GroupHolder holder )
    {
        RelativeLayout layout = new RelativeLayout( variable.mContext );
        // The 1dp top padding leaves a gap between consecutive groups, since the list's dividers
        // have zero height.
        layout.setPadding( 0 , Utils.convertDpToPixel( 1 , variable.mContext ) , 0 , 0 );

        holder.contentLayout = new RelativeLayout( variable.mContext );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.contentLayout.setPadding( Utils.convertDpToPixel( 7 , variable.mContext ) ,
                Utils.convertDpToPixel( 12 , variable.mContext ) ,
                Utils.convertDpToPixel( 7 , variable.mContext ) ,
                Utils.convertDpToPixel( 12 , variable.mContext ) );
        holder.contentLayout.setLayoutParams( layoutParams );
        layout.addView( holder.contentLayout , layoutParams );

        holder.title = new TextView( variable.mContext );
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule( RelativeLayout.CENTER_IN_PARENT );
        holder.contentLayout.addView( holder.title , layoutParams2 );
        // Placeholder text, which getGroupView overwrites with the record's active_name on every
        // bind.
        holder.title.setText( R.string.discount_change_button );
        holder.title.setTextColor( Color.WHITE );
        holder.title.setTextSize( TypedValue.COMPLEX_UNIT_SP , 16 );

        holder.arrow = new View( variable.mContext );
        // The side length is 18 scaled by the stored RateX factor, so RateX 2.0 gives 36 px. If
        // that preference is absent, the default 0 makes the arrow zero-sized.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)
                (18 * variable.mPrefs.getFloat( SetResolution.RateX , 0 )),
                (int) (18 * variable.mPrefs.getFloat( SetResolution.RateX , 0 )) );
        layoutParams3.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        holder.contentLayout.addView( holder.arrow , layoutParams3 );


        return layout;
    }

    public View setAdapterChildLayout( InitRecordView.ClassVariable variable ,
                                       InitRecordView.ActivityListView.ChildHolder holder )
    {
        // Each holder field is looked up by id once, when the row is first created, and recycled
        // rows reuse them through the tag.
        View view = View.inflate( variable.mContext , R.layout.adapter_discount_record_child , null);
        holder.title = view.findViewById( R.id.adapter_discount_record_title );
        holder.date = view.findViewById( R.id.adapter_discount_record_date );
        holder.copies = view.findViewById( R.id.adapter_discount_record_copies );
        holder.price = view.findViewById( R.id.adapter_discount_record_price );
        holder.number = view.findViewById( R.id.adapter_discount_record_number );


        return  view;
    }

}
