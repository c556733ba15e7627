/*
 * Binds a list of IoT device models into RecyclerView rows. Each row shows the device name, a
 * localized connection status with its own color, an on/off indicator and icon, and a tinted color
 * swatch. Taps on the switch and on the more icon pass the row's model to the caller's lambdas.
 * updateData replaces the list and redraws every row.
 */
package id.co.melmeria.user.iot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IotDeviceModel
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.setTextColorResource

class IoTDeviceAdapter(itemList: List<IotDeviceModel>,
                       val switchListener: (IotDeviceModel) -> Unit,
                       val menuListener: (IotDeviceModel) -> Unit,
                       val itemClickListener: (IotDeviceModel) -> Unit) :
    RecyclerView.Adapter<IoTDeviceAdapter.IotHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     * While it is null, binding falls back to the raw status text.
     */
    private var context: Context? = null
    /**
     * The setter only stores the list. Assigning it directly does not refresh the RecyclerView, so
     * updateData is the path that also notifies.
     */
    var itemList: List<IotDeviceModel> = itemList
        set(value) {
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IotHolder {
        context = parent.context
        return IotHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_iot_device, parent, false))
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: IotHolder, position: Int) {
        val item = itemList[position]

        holder.name?.text = item.name
        // Statuses other than the two known ones show the status value's string form. So does any
        // status bound while context is null.
        holder.status?.text = when (item.status) {
            IotDeviceModel.Companion.Status.CONNECTED -> context?.getString(R.string.connected) ?: "${item.status}"
            IotDeviceModel.Companion.Status.NOT_CONNECTED -> context?.getString(R.string.not_connected) ?: "${item.status}"
            else -> "${item.status}"
        }

        // Both branches set a color because holders are recycled. Without the else, a connected
        // row could keep the color of a disconnected row bound earlier.
        if (item.status == IotDeviceModel.Companion.Status.NOT_CONNECTED) {
            holder.status?.setTextColorResource(R.color.apple)
        } else {
            holder.status?.setTextColorResource(R.color.dust)
        }

        // The indicator and icon are set in both states for the same recycling reason.
        if (item.lightOn) {
            holder.switch?.setImageResource(R.drawable.ic_indicator_on)
            holder.icon?.setImageResource(R.drawable.ic_lightning_on_lg)
        } else {
            holder.switch?.setImageResource(R.drawable.ic_indicator_off)
            holder.icon?.setImageResource(R.drawable.ic_lightning_off_lg)
        }

        holder.color?.background?.let {
            // mutate gives this view its own drawable state, so tinting one row's swatch does not
            // tint other views that share the background resource. Wrapping lets DrawableCompat
            // apply the tint; a null item color falls back to a fixed default.
            val wrapped = DrawableCompat.wrap(it.mutate())
            DrawableCompat.setTint(wrapped, item.color ?: 0xffffffff.toInt())
            holder.color?.background = wrapped
        }

        // Listeners are reassigned on every bind, so a recycled holder reports the model now at
        // its position rather than an earlier one.
        holder.switch?.apply {
            this.setOnClickListener {
                switchListener(item)
            }
        }

        holder.more?.setOnClickListener {
            menuListener(item)
        }

        // Item clicks are consumed without notifying itemClickListener
        holder.itemView.onClick {
        }
    }

    /**
     * Replaces the whole list and redraws all rows; no per-item difference is computed.
     */
    fun updateData(values: List<IotDeviceModel>) {
        this.itemList = values
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once per holder. Each safe cast yields null when the id is missing or
     * has another type, and binding then skips that view through the null-safe calls.
     */
    inner class IotHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView? = view.findViewById<View>(R.id.tv_device_name) as? TextView
        val status: TextView? = view.findViewById<View>(R.id.tv_status) as? TextView
        val icon: ImageView? = view.findViewById<View>(R.id.iv_device) as? ImageView
        val color: View? = view.findViewById<View>(R.id.viewColor)
        val switch: ImageView? = view.findViewById<View>(R.id.iv_switch) as? ImageView
        val more: ImageView? = view.findViewById<View>(R.id.iv_more) as? ImageView
    }

}
