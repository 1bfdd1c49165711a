/*
 * Lists shades from custom search, with customer details, and opens a dispense screen for the
 * tapped entry. Each bind writes ten text fields from the row's ShadeSearchByCustomModel and sets
 * a new click listener on the card that captures that model. On tap the manual dispense activity
 * is chosen when the saved machine type equals Common.Aquret_MN, the standard one otherwise. Both
 * targets get the same extras: the shade id, searchType 2 and isCustom true.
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
import app.spectrum.com.model.ShadeSearchByCustomModel;

import java.util.ArrayList;
import java.util.List;

public class ShadeSearchCustomeAdapter extends RecyclerView.Adapter<ShadeSearchCustomeAdapter.ViewHolder> {

    List<ShadeSearchByCustomModel> shadeSearchByCustomModels;
    Context context;
    View v;

    /**
     * Keeps the caller's list itself, so the caller must notify this adapter after changing it for
     * rows to refresh.
     */
    public ShadeSearchCustomeAdapter(Context context, ArrayList<ShadeSearchByCustomModel> shadeSearchByCustomModels) {

        this.context = context;
        this.shadeSearchByCustomModels = shadeSearchByCustomModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the holder's view itself during
        // layout.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shadesearch_listitem_custom, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the card listener below can capture it; the tap uses this model rather
        // than a view tag.
        final ShadeSearchByCustomModel searchByCustomModel = shadeSearchByCustomModels.get(position);

        // Every field is set on each bind because holders are reused; the comment text is shown in
        // full, without the 50-character cut the code search adapter applies to remarks.
        holder.textBaseNameCustom.setText(searchByCustomModel.getBaseName());
        holder.textBaseCodeCustom.setText(searchByCustomModel.getBaseCode());
        holder.textShadeNameCustom.setText(searchByCustomModel.getShadeName());
        holder.textShadeCodeCustom.setText(searchByCustomModel.getShadeCode());
        holder.textProductCustom.setText(searchByCustomModel.getProduct());
        holder.textSubProductCustom.setText(searchByCustomModel.getSub_Product());
        holder.textCustomerNameCustom.setText(searchByCustomModel.getCustomerName());
        holder.textPhoneNoCustom.setText(searchByCustomModel.getPhonenNo());
        holder.textCommentCustom.setText(searchByCustomModel.getComment());
        holder.textkey2Custom.setText(searchByCustomModel.getKey2());


        // A fresh listener per bind means a reused card always opens the shade of the row it now
        // shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The machine type is read from PreferenceCommon at tap time, so a changed setting
                // applies on the next tap.
                if (PreferenceCommon.getInstance().getMachineType() == Common.Aquret_MN) {

                    Intent intent = new Intent(context, Manual_DispenseColorantActivity.class);
                    intent.putExtra("id", searchByCustomModel.getShadeID());
                    // searchType 2 with isCustom true marks custom search; the code search adapter
                    // sends searchType 5 and no isCustom extra.
                    intent.putExtra("searchType", 2);
                    intent.putExtra("isCustom", true);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, DispenseColourantActivity.class);
                    intent.putExtra("id", searchByCustomModel.getShadeID());
                    intent.putExtra("searchType", 2);
                    intent.putExtra("isCustom", true);
                    context.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {


        return shadeSearchByCustomModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textBaseNameCustom;
        public TextView textBaseCodeCustom;
        public TextView textShadeNameCustom;
        public TextView textShadeCodeCustom;
        public TextView textProductCustom;
        public TextView textSubProductCustom;
        public TextView textCustomerNameCustom;
        public TextView textPhoneNoCustom;
        public TextView textCommentCustom;
        public TextView textkey2Custom;
        public CardView cardView;


        public ViewHolder(View itemView) {
            super(itemView);

            textBaseNameCustom = (TextView) itemView.findViewById(R.id.textBaseNameCustom);
            textBaseCodeCustom = (TextView) itemView.findViewById(R.id.textBaseCodeCustom);
            textShadeNameCustom = (TextView) itemView.findViewById(R.id.textShadeNameCustom);
            textShadeCodeCustom = (TextView) itemView.findViewById(R.id.textShadeCodeCustom);
            textProductCustom = (TextView) itemView.findViewById(R.id.textProductCustom);
            textSubProductCustom = (TextView) itemView.findViewById(R.id.textSubProductCustom);
            textCustomerNameCustom = (TextView) itemView.findViewById(R.id.textCustomerNameCustom);
            textPhoneNoCustom = (TextView) itemView.findViewById(R.id.textPhoneNoCustom);
            textCommentCustom = (TextView) itemView.findViewById(R.id.textCommentCustom);
            textkey2Custom = (TextView) itemView.findViewById(R.id.textkey2Custom);
            // The card is looked up under R.id.cardview, the same id the code search row layout
            // uses, though this field is named cardView.
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            // Makes the whole row clickable with the holder as its listener; the card's own action
            // is set in onBindViewHolder.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
