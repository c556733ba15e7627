/*
 * Shows a list of scanned Wi-Fi device models in a RecyclerView. Each row inflates one item
 * layout, binds the model's ssid, bssid and detailed state, and passes taps back through the click
 * callback.
 */
package id.co.melmeria.user.iot.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IotDeviceModel

class WifiDeviceAdapter(
	var itemList: List<IotDeviceModel>,
	val itemClickListener: (IotDeviceModel) -> Unit
) : RecyclerView.Adapter<WifiDeviceAdapter.WifiHolder>() {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_wifi_device, parent, false)
		
		return WifiHolder(view)
	}
	
	/**
	 * Views are looked up once per holder. A missing or wrongly typed view gives null, and binding
	 * then skips that field.
	 */
	inner class WifiHolder(view: View) : RecyclerView.ViewHolder(view){
		
		val name = view.findViewById<View>(R.id.txt_name) as? TextView
		val address = view.findViewById<View>(R.id.txt_mac_address) as? TextView
		val state = view.findViewById<View>(R.id.txt_detailedState) as? TextView
		val progress = view.findViewById<View>(R.id.progress_bar) as? ProgressBar
	}
	
	override fun getItemCount(): Int = itemList.size
	
	override fun onBindViewHolder(holder: WifiHolder, position: Int) {
		itemList[position].let { model ->
			holder.name?.text = model.ssid
			// A null detailedState shows as empty text rather than the word null.
			holder.state?.text = "${model.detailedState ?: ""}"
			holder.address?.text = model.bssid
			// The listener is set again on every bind, so a recycled row reports the model now at
			// its position.
			holder.itemView.setOnClickListener { itemClickListener(model) }
		}
	}
	
	fun updateData(values: List<IotDeviceModel>){
		itemList = values
		// Redraws every row, because no per-item diff is computed.
		notifyDataSetChanged()
	}
}
