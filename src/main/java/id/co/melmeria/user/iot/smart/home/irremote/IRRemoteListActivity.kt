/*
 * Shows the IR remotes for the device passed in the "device" extra and routes the user's taps
 * onward. The view model's listRemote LiveData fills the adapter. Tapping a remote opens
 * IrRemoteActivity with both the device and that remote. The add text opens IrRemoteRecordActivity
 * with only the device.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.IrRemoteListAdapter
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.util.ext.argument
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class IRRemoteListActivity : AppCompatActivity() {

    private val iotDeviceModel: IotDeviceModel by argument("device")
    private val irRemoteListViewModel: IrRemoteListViewModel by viewModel()
    private val remoteAdapter: IrRemoteListAdapter = IrRemoteListAdapter { remote ->
        startActivity<IrRemoteActivity>(
            "device" to iotDeviceModel,
            "EXTRA_REMOTE" to remote
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_i_r_remote_list)

        val rvRemotes = findViewById<RecyclerView>(R.id.rvRemotes)
        rvRemotes.layoutManager = LinearLayoutManager(this)
        rvRemotes.adapter = remoteAdapter

        // The safe call skips the add action if this layout has no tvAddRemote view.
        findViewById<TextView>(R.id.tvAddRemote)?.onClick {
            startActivity<IrRemoteRecordActivity>("device" to iotDeviceModel)
        }

        // The observer is attached before the fetch below, so the list is shown whenever it is
        // posted. Each posted list replaces the adapter's items.
        irRemoteListViewModel.listRemote.observe(this, Observer {
            remoteAdapter.listItem = it
        })
        irRemoteListViewModel.getListRemote()

    }
}
