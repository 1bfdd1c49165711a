/*
 * Lists shades found by code search and opens a dispense screen for the tapped shade. Binding
 * fills the row texts, shortens long remarks, and sets a new click listener on the row's card that
 * captures that row's model, so each bind replaces the previous listener. On tap the manual
 * dispense activity is chosen when the saved machine type equals Common.Aquret_MN, the standard
 * dispense activity otherwise, and either gets the shade id with searchType 5.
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
import app.spectrum.com.model.ShadeSearchByCodeModel;

import java.util.List;

public class ShadeSearchByCodeAdapter extends RecyclerView.Adapter<ShadeSearchByCodeAdapter.ViewHolder> {

    View v;
    Context context;
    List<ShadeSearchByCodeModel> shadeSearchModels;

    /**
     * Keeps the caller's list itself; changes show only after the caller notifies this adapter.
     */
    public ShadeSearchByCodeAdapter(Context context, List<ShadeSearchByCodeModel> shadeSearchModels) {
        this.context = context;
        this.shadeSearchModels = shadeSearchModels;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shadesearch_listitem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Declared final so the listener below can capture it; the tap uses this captured model,
        // not a view tag.
        final ShadeSearchByCodeModel shadeSearchModel = shadeSearchModels.get(position);
        holder.textBaseName.setText(shadeSearchModel.getBaseName());
        holder.textBaseCode.setText(shadeSearchModel.getBaseCode());
        holder.textProductName.setText(shadeSearchModel.getProductName());
        holder.textShadeCard.setText(shadeSearchModel.getShadeCard());
        holder.textShadeName.setText(shadeSearchModel.getShadeName());
        holder.textShadeCode.setText(shadeSearchModel.getShadeCode());

        // Remarks over 50 characters are cut to the first 50 plus "...", e.g. 60 characters
        // display as 53; exactly 50 shows unchanged. getRemarks must not return null, as length()
        // is called on it.
        if (shadeSearchModel.getRemarks().length() > 50) {
            String modifiedremarks = shadeSearchModel.getRemarks().substring(0, 50) + "...";
            holder.textRemarks.setText(modifiedremarks);
        } else {
            holder.textRemarks.setText(shadeSearchModel.getRemarks());
        }


        // A new listener is made on every bind so it holds this position's model; replacing it on
        // rebind keeps a reused card from opening an earlier row's shade.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The machine type is read from PreferenceCommon at each tap, so a changed setting
                // applies on the next tap.
                if (PreferenceCommon.getInstance().getMachineType() == Common.Aquret_MN) {

                    Intent intent = new Intent(context, Manual_DispenseColorantActivity.class);
                    intent.putExtra("id", shadeSearchModel.getShadeID());
                    // searchType 5 is what code search sends; the custom search adapter sends 2
                    // along with isCustom true.
                    intent.putExtra("searchType", 5);

                    context.startActivity(intent);

                } else {

                    Intent intent = new Intent(context, DispenseColourantActivity.class);
                    intent.putExtra("id", shadeSearchModel.getShadeID());
                    intent.putExtra("searchType", 5);
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return shadeSearchModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textBaseName;
        public TextView textBaseCode;
        public TextView textProductName;
        public TextView textShadeCard;
        public TextView textShadeName;
        public TextView textShadeCode;
        public TextView textRemarks;
        public CardView cardview;


        public ViewHolder(View itemView) {
            super(itemView);
            textBaseName = (TextView) itemView.findViewById(R.id.textBaseName);
            textBaseCode = (TextView) itemView.findViewById(R.id.textBaseCode);
            textProductName = (TextView) itemView.findViewById(R.id.textProductName);
            textShadeCard = (TextView) itemView.findViewById(R.id.textShadeCard);
            textShadeName = (TextView) itemView.findViewById(R.id.textShadeName);
            textShadeCode = (TextView) itemView.findViewById(R.id.textShadeCode);
            textRemarks = (TextView) itemView.findViewById(R.id.textRemarks);
            // The card's listener is set in onBindViewHolder, since it needs the bound row's
            // model.
            cardview = (CardView) itemView.findViewById(R.id.cardview);
            // Makes the whole row clickable with the holder itself as its listener.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
