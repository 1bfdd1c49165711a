/*
 * Lists colorant price entries and, on tap, opens the colorant edit screen only when the stored
 * use-MRP setting is 0. Binding writes five text fields from the row's PriceEntryColorantModel and
 * tags the row with it. The listener added once per holder reads that tag back, so it works on the
 * row currently bound. The use-MRP value is queried from the database on every tap, not cached, so
 * a change to it applies on the next tap.
 */
package app.spectrum.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.DatabaseHelper;
import app.spectrum.com.Edit_colorant;
import app.spectrum.com.R;
import app.spectrum.com.model.PriceEntryColorantModel;

import java.util.ArrayList;
import java.util.List;

public class PriceEntryColorantAdapter extends RecyclerView.Adapter<PriceEntryColorantAdapter.ViewHolder> {
    PriceEntryColorantModel priceEntryColorantModel;
    ViewHolder viewHolder;
    View v;
    List<PriceEntryColorantModel> priceEntryColorantModels;
    Context context;

    /**
     * Keeps the caller's list itself; changes to it show only after the caller notifies this
     * adapter.
     */
    public PriceEntryColorantAdapter(Context context, ArrayList<PriceEntryColorantModel> priceEntryColorantModels) {
        this.context = context;
        this.priceEntryColorantModels = priceEntryColorantModels;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.priceentry_colorant_itemlist, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All five fields are rewritten on each bind because holders are reused across positions.
        priceEntryColorantModel = priceEntryColorantModels.get(position);

        holder.textPriceColorant.setText(priceEntryColorantModel.getColorant());
        holder.textPriceColorantCurrency.setText(priceEntryColorantModel.getCurrency());
        holder.textPriceColorantCanSize.setText(priceEntryColorantModel.getCanSize());
        // Float.valueOf makes whole values show with a decimal, e.g. a price of 40 displays as
        // "40.0".
        holder.textColorantPrice.setText(String.valueOf(Float.valueOf(priceEntryColorantModel.getPrice())));
        holder.textPriceColorantMarkup.setText(String.valueOf(Float.valueOf(priceEntryColorantModel.getMarkUp())));
        // The click listener reads this tag to fill the edit intent, so it must match the position
        // just bound.
        holder.itemView.setTag(priceEntryColorantModel);


    }

    @Override
    public int getItemCount() {
        return priceEntryColorantModels.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textPriceColorant;
        public TextView textPriceColorantCurrency;
        public TextView textPriceColorantCanSize;
        public TextView textColorantPrice;
        public TextView textPriceColorantMarkup;


        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            textPriceColorant = (TextView) itemView.findViewById(R.id.textPriceColorant);
            textPriceColorantCurrency = (TextView) itemView.findViewById(R.id.textPriceColorantCurrency);
            textPriceColorantCanSize = (TextView) itemView.findViewById(R.id.textPriceColorantCanSize);
            textColorantPrice = (TextView) itemView.findViewById(R.id.textColorantPrice);
            textPriceColorantMarkup = (TextView) itemView.findViewById(R.id.textPriceColorantMarkup);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads column 0 of the first row, so the query must return at least one row;
                    // on an empty cursor getInt throws CursorIndexOutOfBoundsException.
                    Cursor cursor1 = DatabaseHelper.getInstance(context).GetUseMRP();
                    {
                        cursor1.moveToFirst();

                        // Any nonzero value, not only 1, stops the edit below, and the tap then
                        // does nothing with no message.
                        int UseMRp = cursor1.getInt(0);

                        // Closed before any intent work, so the cursor is released whether or not
                        // the edit screen opens.
                        cursor1.close();
                        // Colorant prices are editable only when MRP is not in use
                        if (UseMRp == 0) {
                            // The model comes from the row tag set in onBindViewHolder.
                            PriceEntryColorantModel pricemodel = (PriceEntryColorantModel) view.getTag();

                            // Price and markup go as strings and OptionChecked is 2, where the
                            // base price adapter sends 1 under that key.
                            Intent intent = new Intent(itemView.getContext(), Edit_colorant.class);
                            intent.putExtra("Colorant_PriceID", pricemodel.getId());
                            intent.putExtra("Colorant", pricemodel.getColorant());
                            intent.putExtra("EditColorant_Currency", pricemodel.getCurrency());
                            intent.putExtra("Colorant_CanSize", pricemodel.getCanSize());
                            intent.putExtra("Colorant_Price", String.valueOf(pricemodel.getPrice()));
                            intent.putExtra("Colorant_Markup", String.valueOf(pricemodel.getMarkUp()));
                            intent.putExtra("OptionChecked", 2);

                            itemView.getContext().startActivity(intent);
                        }

                    }
                }
            });

        }


    }


}
