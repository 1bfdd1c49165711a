/*
 * Displays saved shade-search history entries as cards in a RecyclerView and, on a tap, opens a
 * dispensing screen for the chosen entry. onCreateViewHolder inflates each row, the ViewHolder
 * looks up its text views and card once, and onBindViewHolder fills them from the model at that
 * position and attaches the click handler. The list given to the constructor is kept by reference
 * and read for both the item count and binding, so changes to it appear only after the adapter is
 * notified.
 */
package app.spectrum.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.Common;
import app.spectrum.com.DispenseColourantActivity;
import app.spectrum.com.Manual_DispenseColorantActivity;
import app.spectrum.com.PreferenceCommon;
import app.spectrum.com.R;
import app.spectrum.com.model.ShadeSearchHistooryModel;

import java.util.List;

public class ShadeSearchHistory extends RecyclerView.Adapter<ShadeSearchHistory.ViewHolder> {

    /**
     * Used to start the dispensing activities from the card click handler.
     */
    Context context;
    /**
     * Backing list; its size is the item count and its positions index the rows.
     */
    List<ShadeSearchHistooryModel> shadeSearchHistooryModel;
    /**
     * Overwritten on every inflate, so it refers only to the most recently created row view.
     */
    View currentView;
    ViewHolder viewHolder;


    public ShadeSearchHistory(Context context, List<ShadeSearchHistooryModel> shadeSearchHistooryModel) {
        this.context = context;
        this.shadeSearchHistooryModel = shadeSearchHistooryModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView add the row itself, while passing
        // the parent still applies the layout's LayoutParams.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shadesearch_listitem_history, parent, false);

        currentView = view;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click listener below captures this model, so a recycled holder navigates for
        // whatever entry it was last bound to.
        ShadeSearchHistooryModel shadeSearchModel = shadeSearchHistooryModel.get(position);

        holder.textBaseNameHistory.setText(shadeSearchModel.getBaseName());
        holder.textBaseCodeHistory.setText(shadeSearchModel.getBaseCode());

        holder.textShadeNameHistory.setText(shadeSearchModel.getShadeName());
        holder.textShadeCodeHistory.setText(shadeSearchModel.getShadeCode());
        holder.textDateHistory.setText(shadeSearchModel.getDate());
        holder.textCanNoHistory.setText(shadeSearchModel.getCaneNo());
        holder.textCanVolHistory.setText(shadeSearchModel.getCanVol());
        holder.textProductHistory.setText(shadeSearchModel.getProduct());
        holder.textSubProductHistory.setText(shadeSearchModel.getSubProduct());
        // Drops the last character of the shade-edit text, so a 6-character value shows its first
        // 5; the length check keeps an empty value from reaching substring with an end index of
        // -1. A non-null value is expected here.
        if(shadeSearchModel.getShadeedit().length()>0){
            holder.txtShadeedit.setText(shadeSearchModel.getShadeedit().substring(0,shadeSearchModel.getShadeedit().length() - 1));
        }else{
            holder.txtShadeedit.setText("");
        }


        // A new listener is set on every bind, replacing the one left from the holder's previous
        // entry.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Machine type 4 goes to the manual dispensing screen and every other type goes to
                // DispenseColourantActivity. Both get the history id and searchType 3, which marks
                // the id as a history record, and the entry's shade ids as HistoryShadeID and
                // historyCustomShadeID.
                if (PreferenceCommon.getInstance().getMachineType() == Common.Aquret_MN){
                    Intent intent = new Intent(context,Manual_DispenseColorantActivity.class);
                    intent.putExtra("id",shadeSearchModel.getHistoryid());
                    intent.putExtra("searchType",3);
                    intent.putExtra("HistoryShadeID",shadeSearchModel.getShadeID());
                    intent.putExtra("historyCustomShadeID",shadeSearchModel.getCustomShadeID());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,DispenseColourantActivity.class);
                    intent.putExtra("id",shadeSearchModel.getHistoryid());
                    intent.putExtra("searchType",3);
                    intent.putExtra("HistoryShadeID",shadeSearchModel.getShadeID());
                    intent.putExtra("historyCustomShadeID",shadeSearchModel.getCustomShadeID());
                    context.startActivity(intent);
                }
            }
        });



    }

    /**
     * Matches the list size, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return shadeSearchHistooryModel.size();
    }

    /**
     * Caches the row's views so that rebinding a recycled row does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView textCustomerNameHistory;
        public TextView textPhoneNoHistory;
        public TextView textShadeCardHistory;
        public TextView textBaseNameHistory;
        public TextView textBaseCodeHistory;
        public TextView textShadeNameHistory;
        public TextView textShadeCodeHistory;
        public TextView textDateHistory;
        public TextView textCanNoHistory;
        public TextView textCanVolHistory;
        public TextView textProductHistory;
        public TextView textSubProductHistory;
        public TextView txtShadeedit;
        public CardView cardview;


        /**
         * Looks up the views in the inflated history row; an id missing from that layout would
         * leave its field null.
         */
        public ViewHolder(View v) {

            super(v);

            textBaseNameHistory = (TextView) v.findViewById(R.id.textBaseNameHistory);
            textBaseCodeHistory = (TextView) v.findViewById(R.id.textBaseCodeHistory);
            textShadeNameHistory = (TextView) v.findViewById(R.id.textShadeNameHistory);
            textShadeCodeHistory = (TextView) v.findViewById(R.id.textShadeCodeHistory);
            textDateHistory = (TextView) v.findViewById(R.id.textDateHistory);
            textCanNoHistory = (TextView) v.findViewById(R.id.textCanNoHistory);
            textCanVolHistory = (TextView) v.findViewById(R.id.textCanVolHistory);
            textProductHistory = (TextView) v.findViewById(R.id.textProductHistory);
            textSubProductHistory = (TextView) v.findViewById(R.id.textSubProductHistory);
            txtShadeedit = (TextView) v.findViewById(R.id.textShadeedit);
            cardview = (CardView) v.findViewById(R.id.cardview);


            // Taps on the row root go to onClick below, which does nothing; the navigation a user
            // sees comes from the card listener set in onBindViewHolder.
            v.setClickable(true);
            v.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {

       }


    }
}
