/*
 * Lists per-product markup entries and opens EditMarkup for the tapped row. Each bind writes base
 * name, base code, product name, can size and markup into the reused row views and tags the row
 * with its model. The listener added once in the ViewHolder reads that tag on tap and copies the
 * same fields into intent extras. No database access happens here; every value shown or sent comes
 * from the list given to the constructor.
 */
package app.spectrum.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.EditMarkup;
import app.spectrum.com.R;
import app.spectrum.com.model.PriceEntryMarkupProductModel;

import java.util.ArrayList;
import java.util.List;

public class PriceEntryMarkupProductAdapter extends RecyclerView.Adapter<PriceEntryMarkupProductAdapter.ViewHolder> {
    PriceEntryMarkupProductModel priceEntryMarkupProductModel;
    ViewHolder viewHolder;
    View v;
    List<PriceEntryMarkupProductModel> priceEntryMarkupProductModels;
    Context context;

    /**
     * Keeps the caller's list itself, so the caller must notify this adapter after changing it for
     * rows to refresh.
     */
    public PriceEntryMarkupProductAdapter(Context context, ArrayList<PriceEntryMarkupProductModel> priceEntryMarkupProductModels) {
        this.context = context;
        this.priceEntryMarkupProductModels = priceEntryMarkupProductModels;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the holder's view itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_entry_markupproduct_listitem, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PriceEntryMarkupProductAdapter.ViewHolder holder, int position) {

        // Every field is set on each bind so a reused holder never keeps another row's text.
        priceEntryMarkupProductModel = priceEntryMarkupProductModels.get(position);

        holder.textMarkupBaseName.setText(priceEntryMarkupProductModel.getBaseName());

        holder.textMarkupBaseCode.setText(priceEntryMarkupProductModel.getBaseCode());
        holder.textMarkupProductname.setText(priceEntryMarkupProductModel.getProductName());
        holder.textmarkupCanSize.setText(priceEntryMarkupProductModel.getCanSize());
        // Float.valueOf makes a whole markup show with a decimal, e.g. 15 displays as "15.0".
        holder.textMarkup.setText(String.valueOf(Float.valueOf(priceEntryMarkupProductModel.getMarkUp())));
        // The tap handler reads this tag, so it must be reset on every bind to match the current
        // position.
        holder.itemView.setTag(priceEntryMarkupProductModel);

    }

    @Override
    public int getItemCount() {
        return priceEntryMarkupProductModels.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textMarkupBaseName;
        public TextView textMarkupBaseCode;
        public TextView textMarkupProductname;
        public TextView textmarkupCanSize;
        public TextView textMarkup;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            textMarkupBaseName = (TextView) itemView.findViewById(R.id.textMarkupBaseName);
            textMarkupBaseCode = (TextView) itemView.findViewById(R.id.textMarkupBaseCode);
            textMarkupProductname = (TextView) itemView.findViewById(R.id.textMarkupProductname);
            textmarkupCanSize = (TextView) itemView.findViewById(R.id.textmarkupCanSize);
            textMarkup = (TextView) itemView.findViewById(R.id.textMarkup);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Read from the tag at tap time, so the intent always reflects the row the
                    // holder is bound to now.
                    PriceEntryMarkupProductModel priceEntryMarkupProductModel = (PriceEntryMarkupProductModel) view.getTag();

                    Intent intent = new Intent(itemView.getContext(), EditMarkup.class);
                    // Keys here are "Markup_ID" and "Cansize", not the "PriceID" and "CanSize"
                    // used by the base price adapter, so EditMarkup must read these exact names.
                    intent.putExtra("Markup_ID", priceEntryMarkupProductModel.getId());
                    intent.putExtra("BaseName", priceEntryMarkupProductModel.getBaseName());
                    intent.putExtra("BaseCode", priceEntryMarkupProductModel.getBaseCode());
                    intent.putExtra("ProductName", priceEntryMarkupProductModel.getProductName());
                    intent.putExtra("Cansize", priceEntryMarkupProductModel.getCanSize());
                    // Markup is sent as a string, so the receiver must parse it back to a number
                    // itself.
                    intent.putExtra("Markup", String.valueOf(priceEntryMarkupProductModel.getMarkUp()));

                    itemView.getContext().startActivity(intent);


                }
            });

        }


    }


}
