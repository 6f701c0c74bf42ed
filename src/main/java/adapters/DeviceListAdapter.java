/*
 * Turns the public devices list into rows. getItemCount reads the list's size, and
 * onBindViewHolder reads one entry per position and attaches a click handler. The listener given
 * at construction then receives the device behind a tapped row. The list is read afresh on every
 * call, so whoever fills it decides what is shown.
 */
package adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.talnovex.hyperateandroid.R;

import java.util.ArrayList;
import java.util.List;

/** Lists scanned devices, one row each with name and address; a tapped row goes to the listener. */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    public interface DeviceClickListener {
        void onDeviceClicked(BluetoothDevice clickedDevice);
    }

    /**
     * Adds nothing to DeviceClickListener; an instance of either can be given to the constructor.
     */
    public interface OnDeviceClickListener extends DeviceClickListener {
    }

    /**
     * Replacing or editing this list does not redraw rows by itself; RecyclerView redraws only
     * after the adapter is notified of the change.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    private final DeviceClickListener listener;

    public DeviceListAdapter(DeviceClickListener listener) {
        this.listener = listener;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvDeviceName);
            address = view.findViewById(R.id.tvDeviceAddress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);
        holder.name.setText(device.getName());
        holder.address.setText(device.getAddress());
        // The lambda captures the device bound now, so a recycled row always reports the device it
        // was last bound to.
        holder.itemView.setOnClickListener(view -> listener.onDeviceClicked(device));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
