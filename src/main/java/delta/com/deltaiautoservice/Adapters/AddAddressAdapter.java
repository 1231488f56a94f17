/*
 * Binds saved client addresses to RecyclerView rows. Each bind shows the location type and splits
 * the stored address on "~" into address, locality and city labels. It shows the select label only
 * when PrefManager reports the list was opened from booking. Selecting a row sends the parsed
 * parts, the client location id and the position to AddAddressInterface, and the delete icon sends
 * the location id alone. The three parsed-part fields are rewritten on every bind, so each bind
 * copies them into locals before its listeners capture them.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.AddAddressInterface;
import delta.com.deltaiautoservice.Pojo.AddAddress;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;

import java.util.List;

public class AddAddressAdapter extends RecyclerView.Adapter<AddAddressAdapter.VhAddAddress>
{
    private Context context = null;
    private List<AddAddress> data = null;
    /**
     * Receives select and delete events; the adapter never removes rows from its own list.
     */
    private AddAddressInterface addAddressInterface = null;
    /**
     * These hold the parsed parts of the last bound row and are shared by all rows. Each bind
     * clears them and then sets the parts it finds non-empty.
     */
    private String pureAdrress = "";
    private String locality = "";
    private String city = "";

    private PrefManager prefManager = null;

    public AddAddressAdapter(Context context, List<AddAddress> data, AddAddressInterface addAddressInterface)
    {
        this.context = context;
        this.data = data;
        this.addAddressInterface = addAddressInterface;

        // Created once here and queried on every bind.
        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhAddAddress onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_add_address, viewGroup, false);
        VhAddAddress vhAddAddress = new VhAddAddress(itemView);
        return vhAddAddress;
    }

    class VhAddAddress extends RecyclerView.ViewHolder
    {
        LinearLayout linearItem = null;

        TextView lblAddress = null;
        TextView lblLocality = null;
        TextView lblCity = null;
        TextView lblPinCode = null;
        TextView lblLocationType = null;
        TextView lblAddAddress = null;

        ImageView imgDelete = null;

        VhAddAddress(@NonNull View itemView)
        {
            super(itemView);
            linearItem = itemView.findViewById(R.id.linearItemAddAddress);

            lblAddress = itemView.findViewById(R.id.lblAddressItemAddAddress);
            lblLocality = itemView.findViewById(R.id.lblLocalityItemAddAddress);
            lblCity = itemView.findViewById(R.id.lblCityItemAddAddress);
            lblPinCode = itemView.findViewById(R.id.lblPinCodeItemAddAddress);
            lblLocationType = itemView.findViewById(R.id.lblAddressTypeItemAddAddress);
            lblAddAddress = itemView.findViewById(R.id.lblAddAddressItemAddAddress);

            imgDelete = itemView.findViewById(R.id.imgDeleteItemAddAddress);
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull VhAddAddress vhAddAddress, final int i)
    {
        // Odd positions are set to white; even positions get the item layout's background back.
        if ((i % 2) != 0)
            vhAddAddress.linearItem.setBackgroundColor(Color.WHITE);
        else
            vhAddAddress.linearItem.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // Read on every bind, so rows bound after the preference changes follow the new value.
        // Only "BookService" (any case) shows the select label; "Nav" and any other value hide it.
        if (prefManager.getAddAddressFrom().equalsIgnoreCase("Nav"))
        {
            vhAddAddress.lblAddAddress.setVisibility(View.GONE);
        }
        else if (prefManager.getAddAddressFrom().equalsIgnoreCase("BookService"))
        {
            vhAddAddress.lblAddAddress.setVisibility(View.VISIBLE);
        }
        else
        {
            vhAddAddress.lblAddAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.get(i).getLocationType()) && !data.get(i).getLocationType().equalsIgnoreCase("null"))
        {
            vhAddAddress.lblLocationType.setText(data.get(i).getLocationType());
        }
        else
        {
            vhAddAddress.lblLocationType.setText(AppConfig.NAString);
        }

        // The labels are blanked first because a recycled row keeps the previous row's text and
        // any part not found below is never set.
        pureAdrress = "";
        locality = "";
        city = "";
        vhAddAddress.lblAddress.setText(pureAdrress);
        vhAddAddress.lblLocality.setText(locality);
        vhAddAddress.lblCity.setText(city);

        // A null or empty address leaves all three labels blank.
        if (!TextUtils.isEmpty(data.get(i).getAddress()))
        {
            // Stored as "address~locality~city~pincode"
            String[] parts = data.get(i).getAddress().split("~");

            // String.split drops trailing empty parts, so "12 Main St~Downtown~" yields 2 parts
            // and lands in the else branch. "12 Main St~Downtown~Springfield~385001" yields 4
            // parts. A value with no "~" is one part and is shown whole as the address.
            if (parts.length >= 3)
            {
                // An empty leading part, as in "~Downtown~Springfield", leaves the address label
                // blank while locality and city still show.
                if (!TextUtils.isEmpty(parts[0]))
                {
                    pureAdrress = parts[0];
                    vhAddAddress.lblAddress.setText(pureAdrress);
                }
                if (!TextUtils.isEmpty(parts[1]))
                {
                    locality = parts[1];
                    vhAddAddress.lblLocality.setText(locality);
                }
                if (!TextUtils.isEmpty(parts[2]))
                {
                    city = parts[2];
                    vhAddAddress.lblCity.setText(city);
                }
            }
            else
            {
                pureAdrress = parts[0];
                vhAddAddress.lblAddress.setText(pureAdrress);
            }

        }

        // The listeners need these per-row copies, because reading the fields at tap time would
        // give whatever the most recently bound row left in them.
        final String selectedAddress = pureAdrress;
        final String selectedLocality = locality;
        final String selectedCity = city;

        vhAddAddress.lblAddAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The index passed is the position captured at bind time, sent along with this
                // row's parsed parts.
                addAddressInterface.onAddressSelected(selectedAddress, selectedLocality, selectedCity, data.get(i).getClientLocationId(), i);
            }
        });

        vhAddAddress.imgDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deletion is identified by the location id only; no position is passed.
                addAddressInterface.onAddressDeleteSelected(data.get(i).getClientLocationId());
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }
}
