/*
 * Shows one IR remote, taken from the "EXTRA_REMOTE" extra, together with its device from the
 * "device" extra. Koin passes both to IrRemoteViewModel as parameters. The layout is set through
 * data binding, which gets the view model as irvm. The view model's toast messages appear as short
 * toasts.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.ActivityIrRemoteBinding
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.util.ext.argument
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class IrRemoteActivity : AppCompatActivity() {

    private val irRemote : IrRemoteModel by argument("EXTRA_REMOTE")
    private val iotDeviceModel: IotDeviceModel by argument("device")

    private val irRemoteViewModel: IrRemoteViewModel by viewModel {
        parametersOf(irRemote, iotDeviceModel)
    }
    /**
     * Because this is lazy, the content view is set on first access, which happens in onCreate
     * right after super.onCreate.
     */
    val binding: ActivityIrRemoteBinding by lazy {
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_ir_remote) as ActivityIrRemoteBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.lifecycleOwner = this

        irRemoteViewModel.toastMessage.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        binding.irvm = irRemoteViewModel
    }
}
