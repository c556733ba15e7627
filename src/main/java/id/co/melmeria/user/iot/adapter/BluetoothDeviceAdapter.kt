/*
 * Lists Bluetooth devices in a RecyclerView, showing each one's name, address and a status label
 * chosen from its bond state. Tapping the status label passes that row's BluetoothModel to the
 * click callback given at construction. updateData swaps in a new list reference and redraws all
 * rows.
 */
package id.co.melmeria.user.iot.adapter

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.BluetoothModel
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource

class BluetoothDeviceAdapter(var itemList: List<BluetoothModel>, val itemClickListener: (BluetoothModel) -> Unit): RecyclerView.Adapter<BluetoothDeviceAdapter.BluetoothHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BluetoothHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bluetooth_device, parent, false)
        return BluetoothHolder(v)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: BluetoothHolder, position: Int) {
        val item = itemList[position]
        holder.name?.text = item.name
        holder.address?.text = item.address

        // item.state is matched against BluetoothDevice bond constants: BOND_BONDING shows only
        // the spinner, BOND_BONDED shows pt_unbound in orange, and any other value, such as
        // BOND_NONE, shows pt_bound in blue.
        when(item.state){
            BluetoothDevice.BOND_BONDING -> {
                // Each branch sets the visibility of both views, because holders are reused and a
                // recycled row would otherwise keep the previous row's state.
                holder.status?.visibility = View.GONE
                holder.progress?.visibility = View.VISIBLE
            }

            BluetoothDevice.BOND_BONDED -> {
                holder.status?.textResource = R.string.pt_unbound
                holder.status?.textColorResource = R.color.pt_orange
                holder.status?.visibility = View.VISIBLE
                holder.progress?.visibility = View.GONE
            }

            else -> {
                holder.status?.textResource = R.string.pt_bound
                holder.status?.textColorResource = R.color.pt_blue
                holder.status?.visibility = View.VISIBLE
                holder.progress?.visibility = View.GONE
            }

        }

        // The listener is set again on every bind so that the captured item matches the row
        // currently shown; while a device is bonding the label is hidden and cannot be tapped.
        holder.status?.setOnClickListener {
            itemClickListener(item)
        }
    }

    fun updateData(values: List<BluetoothModel>){
        itemList = values
        notifyDataSetChanged()
    }

    inner class BluetoothHolder(v: View): RecyclerView.ViewHolder(v){
        val name: TextView? = v?.findViewById<View>(R.id.txt_name) as? TextView
        val address: TextView? = v?.findViewById<View>(R.id.txt_mac_address) as? TextView
        val status: TextView? = v?.findViewById<View>(R.id.tv_status) as? TextView
        val progress: ProgressBar? = v?.findViewById<View>(R.id.progress_bar) as? ProgressBar
    }
}
