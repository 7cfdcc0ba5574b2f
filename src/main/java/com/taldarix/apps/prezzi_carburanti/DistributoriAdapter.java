/*
 * Binds the shared DistributoriArray to list rows, using one distributore layout per station.
 * getView reuses rows through a ViewHolder tag and fills in the address, price, relative update
 * time, brand icon and distance from the stored camera target. It colors the price by where it
 * falls between the list's cheapest and dearest.
 */
package com.taldarix.apps.prezzi_carburanti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class DistributoriAdapter extends ArrayAdapter<Distributore> {

    private final Context context;
    private DistributoriArray items;
    /**
     * Camera position whose target is the origin for every distance shown; only the three-argument
     * constructor sets it.
     */
    private CameraPosition lastPosition;

    public DistributoriAdapter(Context context, DistributoriArray arrayList) {
        super(context, R.layout.distributore, arrayList);
        this.context = context;
        this.items = arrayList;
    }

    public DistributoriAdapter(Context context, DistributoriArray arrayList, CameraPosition lastPosition) {
        super(context, R.layout.distributore, arrayList);
        this.lastPosition = lastPosition;
        this.context = context;
        this.items = arrayList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // Se la view è null la crea con un nuovo ViewHolder, altrimenti riusa quello salvato nel tag
        if(view==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.distributore, null);
            holder = new ViewHolder();
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions past the end leave the recycled row showing its previous content.
        if (items != null && position + 1 <= items.size()) {
            Distributore item = items.get(position);

            // Views are looked up again on every bind, so the holder only carries them between
            // these lines.
            holder.textView = view.findViewById(R.id.textViewIndirizzo);
            holder.textViewPrezzo= view.findViewById(R.id.textViewPrezzo);
            holder.textViewDistance = view.findViewById(R.id.textViewDistanza);
            holder.textViewDate = view.findViewById(R.id.textViewAggiornamento);
            holder.imgView = view.findViewById(R.id.brand);

            // Add brand icon
            int imageResource = item.getIconBrand(item.getBrand());

            // Scambia icon nel caso non trovasse applicativo marchio
            if(imageResource==0)
                imageResource = item.getIconBrand("pompebianche");

            holder.imgView.setImageResource(imageResource);
            holder.textView.setText(item.getIndirizzo());
            // Distance is in kilometres, truncated by getDistance to four characters.
            holder.textViewDistance.setText("Distanza: " + item.getDistance(new LatLng(lastPosition.target.latitude,lastPosition.target.longitude)) + "Km");
            holder.textViewDate.setText("Ultimo aggiornamento: " +  item.getLastUpdateFormatted());
            holder.textViewPrezzo.setText(item.getPrezzoFormatted()+"\u20ac");

            // Add color to prezzoLbl basing on max and min recorder price
            items.getPrezzoMinMax();
            holder.textViewPrezzo.setTextColor(items.getColor(item.getPrezzo()));
        }

        return view;
    }

    public class ViewHolder {
        public TextView textView, textViewPrezzo, textViewDate, textViewDistance;
        public ImageView imgView;
    }
}
