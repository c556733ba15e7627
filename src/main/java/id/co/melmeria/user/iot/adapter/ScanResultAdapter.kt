/*
 * Lists Wi-Fi scan results held as IoT device models, showing each SSID and, when a signal level
 * is present, a percentage. A tapped row is reported to the click listener. Assigning itemList
 * alone does not redraw; updateData replaces the list and notifies.
 */
package id.co.melmeria.user.iot.adapter

import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IotDeviceModel

class ScanResultAdapter(
    itemList: List<IotDeviceModel>,
    val itemClickListener: (IotDeviceModel) -> Unit
) :
    RecyclerView.Adapter<ScanResultAdapter.WifiHolder>() {

    /**
     * The setter stores the list without notifying, so use updateData to see changes on screen.
     */
    var itemList: List<IotDeviceModel> = itemList
        set(value) {
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiHolder {
        return WifiHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_scan_result, parent, false)
        )
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: WifiHolder, position: Int) {
        val item = itemList[position]
        holder.name?.text = item.ssid
        // calculateSignalLevel maps the RSSI onto 100 buckets, 0 through 99, so the label reads at
        // most 99%. When level is null, the signal text is left as it was.
        item.level?.let {
            holder.signal?.text = WifiManager.calculateSignalLevel(it, 100).toString().plus("%")
        }

        // Set on every bind, so the listener captures this position's current item.
        holder.itemView.setOnClickListener { itemClickListener(item) }
    }

    fun updateData(values: List<IotDeviceModel>) {
        this.itemList = values
        notifyDataSetChanged()
    }

    inner class WifiHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView? = view.findViewById<View>(R.id.txt_name) as? TextView
        val signal: TextView? = view.findViewById<View>(R.id.txt_signal) as? TextView
    }

}
