/*
 * Displays standard shade search results as cards and opens a dispensing screen for the tapped
 * shade. Rows are inflated in onCreateViewHolder, their views cached by the ViewHolder, and filled
 * with base, product, shade card, shade and remark text in onBindViewHolder, which also attaches
 * the click handler. A tap sends the shade id with searchType 5 to the manual or the standard
 * dispensing activity, chosen by the stored machine type.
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
import app.spectrum.com.model.StanderedShadeSearchModel;

import java.util.List;

public class StanderdShadeSearchAdapter extends RecyclerView.Adapter<StanderdShadeSearchAdapter
        .ViewHolder> {

    Context context;
    /**
     * Backing list kept by reference; its size is the row count.
     */
    List<StanderedShadeSearchModel> shadeSearchModels;
    /**
     * Reassigned on every inflate, so it holds only the latest row view.
     */
    View currentView;



    public StanderdShadeSearchAdapter(Context context, List<StanderedShadeSearchModel> shadeSearchModels) {
        this.context = context;
        this.shadeSearchModels = shadeSearchModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shadesearch_listitem, parent, false);

        currentView = view;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handler closes over this model, so each tap uses the entry last bound to this
        // holder.
        StanderedShadeSearchModel shadeSearchModel = shadeSearchModels.get(position);

        holder.textBaseName.setText(shadeSearchModel.getBaseName());
        holder.textBaseCode.setText(shadeSearchModel.getBaseCode());
        holder.textProductName.setText(shadeSearchModel.getProductName());
        holder.textShadeCard.setText(shadeSearchModel.getShadeCard());

        holder.textShadeName.setText(shadeSearchModel.getShadeName());
        holder.textShadeCode.setText(shadeSearchModel.getShadeCode());

        // Remarks longer than 50 characters are cut to 50 and given an ellipsis, so a 70-character
        // remark shows 53 characters, while one of exactly 50 is shown whole. A non-null remark is
        // expected.
        if(shadeSearchModel.getRemarks().length()>50) {
            holder.textRemarks.setText(shadeSearchModel.getRemarks().substring(0, 50) + "...");
        } else {
            holder.textRemarks.setText(shadeSearchModel.getRemarks());
        }



        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Aquret_MN machine type uses the manual dispensing screen and every other
                // type uses DispenseColourantActivity; both receive only the id and searchType
                // extras, unlike history entries, which also pass shade ids.
                if (PreferenceCommon.getInstance().getMachineType() == Common.Aquret_MN){
                    Intent intent = new Intent(context,Manual_DispenseColorantActivity.class);
                    intent.putExtra("id",shadeSearchModel.getShadeID());
                    intent.putExtra("searchType",5);
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context,DispenseColourantActivity.class);
                    intent.putExtra("id",shadeSearchModel.getShadeID());
                    intent.putExtra("searchType",5);
                    context.startActivity(intent);
                }
            }
        });



       }

    /**
     * No rows are shown when the list is empty.
     */
    @Override
    public int getItemCount() {
        return shadeSearchModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView textBaseName;
        public TextView textBaseCode;
        public TextView textProductName;
        public TextView textShadeCard;
        public TextView textShadeName;
        public TextView textShadeCode;
        public TextView textRemarks;
        public CardView cardview;

        /**
         * Binds each field to its view in shadesearch_listitem; an id absent from that layout
         * leaves the field null.
         */
        public ViewHolder(View v) {

            super(v);

            textBaseName = (TextView) v.findViewById(R.id.textBaseName);
            textBaseCode = (TextView) v.findViewById(R.id.textBaseCode);
            textProductName = (TextView) v.findViewById(R.id.textProductName);
            textShadeCard = (TextView) v.findViewById(R.id.textShadeCard);

            textShadeName = (TextView) v.findViewById(R.id.textShadeName);
            textShadeCode = (TextView) v.findViewById(R.id.textShadeCode);
            textRemarks = (TextView) v.findViewById(R.id.textRemarks);
            cardview = (CardView) v.findViewById(R.id.cardview);


            // Root taps reach the onClick below, which does nothing; the card listener set in
            // onBindViewHolder does the navigation.
            v.setClickable(true);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }


    }
}
