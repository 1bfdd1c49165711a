/*
 * Shows base price entries in a RecyclerView and opens the base edit screen for the tapped row.
 * Each row is filled from the PriceEntryModel at its position and tagged with that model. The
 * click listener set once in ViewHolder reads the tag back, so it acts on whatever row the holder
 * is bound to now. When the shared setup flag for price-on-product is 1, binding also looks up the
 * product name in the database and shows the product area; otherwise that area is made invisible.
 */
package app.spectrum.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.Common;
import app.spectrum.com.DatabaseHelper;
import app.spectrum.com.EditbaseActivity;
import app.spectrum.com.R;
import app.spectrum.com.model.PriceEntryModel;

import java.util.ArrayList;
import java.util.List;

public class PricEentry extends RecyclerView.Adapter<PricEentry.ViewHolder> implements View.OnClickListener {
    Context context;
    List<PriceEntryModel> pricemodels;
    /**
     * Overwritten on every bind and in the adapter's own onClick, so it holds only the most
     * recently bound or clicked row, never a per-row value.
     */
    PriceEntryModel pricemodel;
    ViewHolder viewHolder;
    View v, v1;
    ViewHolder holder;

    /**
     * Keeps the caller's list itself, so after changing it the caller must call a notify method on
     * this adapter for rows to update.
     */
    public PricEentry(Context context, ArrayList<PriceEntryModel> pricemodels) {
        this.context = context;
        this.pricemodels = pricemodels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves adding the row to the RecyclerView, which
        // attaches the holder's view itself during layout.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_entry_base_itemlist, parent, false);
        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_defineprice, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Holders are reused, so every view below is set on each bind; a value left unset would
        // still show the previous row's data.
        pricemodel = pricemodels.get(position);

        holder.textPriceBaseName.setText(pricemodel.getBaseName());
        holder.textPriceBaseCode.setText(pricemodel.getBaseCode());
        holder.textPriceCurrency.setText(pricemodel.getCurrency());
        holder.textPriceCanSize.setText(pricemodel.getCanSize());
        // Price and markup pass through Float.valueOf and MRP through Integer.valueOf before
        // display, so a price of 25 shows as "25.0" while an MRP of 300 shows as "300".
        holder.textPrice.setText(String.valueOf(Float.valueOf(pricemodel.getPrice())));
        holder.textPriceMarkup.setText(String.valueOf(Float.valueOf(pricemodel.getMarkUp())));
        holder.textPriceMRP.setText(String.valueOf(Integer.valueOf(pricemodel.getMrp())));
        // The click listener in ViewHolder builds its intent from this tag, so it must be reset on
        // every bind to match the current position.
        holder.itemView.setTag(pricemodel);

        // Common.SETUP_DETAILS is read on each bind, so a change to the flag takes effect for rows
        // bound after it.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            holder.layout_PriceProduct.setVisibility(View.VISIBLE);
            // This runs one database query per bind. If no row matches, the product text is
            // cleared.
            Cursor c = DatabaseHelper.getInstance(context).GetProductName(pricemodel.getPriceProductID());
            if (c.getCount() > 0) {
                c.moveToFirst();
                holder.textPriceProduct.setText(c.getString(0));
            } else {
                holder.textPriceProduct.setText("");
            }
            // Closing here releases the cursor on both the found and not-found paths.
            c.close();

        } else {
            // INVISIBLE rather than GONE keeps the product area's space in the row layout.
            holder.layout_PriceProduct.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return pricemodels.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        pricemodel = (PriceEntryModel) view.getTag();

        Toast.makeText(view.getContext(), Integer.toString(position), Toast.LENGTH_SHORT).show();
        Log.d("rrrrr=================", pricemodel.getCanSize());
    }


    public interface PersonViewHolderClickListener {
        void onItemClick(long id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textPriceBaseName;
        public TextView textPriceBaseCode;
        public TextView textPriceCurrency;
        public TextView textPriceCanSize;
        public TextView textPrice;
        public TextView textPriceMarkup;
        public TextView textPriceMRP;
        public TextView textPriceProduct;
        public LinearLayout layout_PriceProduct;
        CardView CardView;
        RadioButton rdoBase;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            textPriceBaseName = (TextView) itemView.findViewById(R.id.textPriceBaseName);
            textPriceBaseCode = (TextView) itemView.findViewById(R.id.textPriceBaseCode);
            textPriceCurrency = (TextView) itemView.findViewById(R.id.textPriceCurrency);
            textPriceCanSize = (TextView) itemView.findViewById(R.id.textPriceCanSize);
            textPrice = (TextView) itemView.findViewById(R.id.textPrice);
            textPriceMarkup = (TextView) itemView.findViewById(R.id.textPriceMarkup);
            textPriceMRP = (TextView) itemView.findViewById(R.id.textPriceMRP);
            textPriceProduct = (TextView) itemView.findViewById(R.id.textPriceProduct);
            CardView = (CardView) itemView.findViewById(R.id.CardView);
            rdoBase = (RadioButton) itemView.findViewById(R.id.rdoBase);
            layout_PriceProduct = (LinearLayout) itemView.findViewById(R.id.layout_PriceProduct);
            // Set once per holder; the model is read from the view's tag at tap time rather than
            // captured here.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PriceEntryModel pricemodel = (PriceEntryModel) view.getTag();
                    Log.d("rrrrr=================", pricemodel.getCanSize());
                    // Price and markup go as string extras, MRP as an int, and OptionChecked is
                    // fixed at 1; the colorant adapter sends 2 under the same key.
                    Intent intent = new Intent(itemView.getContext(), EditbaseActivity.class);

                    intent.putExtra("PriceID", pricemodel.getId());
                    intent.putExtra("BaseName", pricemodel.getBaseName());
                    intent.putExtra("BaseCode", pricemodel.getBaseCode());
                    intent.putExtra("CanSize", pricemodel.getCanSize());
                    intent.putExtra("Price", String.valueOf(pricemodel.getPrice()));
                    intent.putExtra("Markup", String.valueOf(pricemodel.getMarkUp()));
                    intent.putExtra("MRP", Integer.parseInt(String.valueOf(pricemodel.getMrp())));
                    intent.putExtra("PriceProductID", pricemodel.getPriceProductID());
                    intent.putExtra("OptionChecked", 1);

                    // Starts the activity from the item view's context, not the adapter's stored
                    // context.
                    itemView.getContext().startActivity(intent);


                }
            });
        }


    }

}
