/*
 * Shows the band wearer's profile by binding it to ProfileViewModel, and turns each of the view
 * model's click events into an input dialog. Numeric fields open a DecimalPickerFragment, whose
 * result comes back through onValueChange and is routed by tag to the matching setter. Choice
 * fields open a BottomSheetProfile, whose chosen id goes straight to a setter. The view model is
 * the only shared state: dialogs read its current values to preselect an entry, and write back
 * through its setters.
 */
package id.co.melmeria.user.iot.smart.band.ui.profile

import android.os.Bundle
import android.view.MenuItem
import android.widget.NumberPicker
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.databinding.ActivityProfileBinding
import id.co.melmeria.user.iot.model.SimpleItemModel
import id.co.melmeria.user.iot.util.ARG_CURRENT_VALUE
import id.co.melmeria.user.iot.util.ARG_FRACTION_MAX_VALUE
import id.co.melmeria.user.iot.util.ARG_MAX_VALUE
import id.co.melmeria.user.iot.util.ARG_MIN_VALUE
import id.co.melmeria.user.iot.util.ARG_TAG
import id.co.melmeria.user.iot.util.GENDER_FEMALE
import id.co.melmeria.user.iot.util.GENDER_MALE
import id.co.melmeria.user.iot.util.UNIT_CM
import id.co.melmeria.user.iot.util.UNIT_FEET
import id.co.melmeria.user.iot.util.UNIT_KG
import id.co.melmeria.user.iot.util.UNIT_POUND
import id.co.melmeria.user.iot.widget.DecimalPickerFragment
import id.co.melmeria.user.ui.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The wearer's profile (gender, age, height, weight, goals and units): each value is picked in a
 * dialog and, through the view model, stored and sent to the band.
 */
class ProfileActivity : BaseActivity(), DecimalPickerFragment.OnValueChangeListener {

    /**
     * Koin supplies the view model lazily and scoped to this activity, so the binding and every
     * observer below share one instance.
     */
    val pvm by viewModel<ProfileViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityProfileBinding>(this, R.layout.activity_profile)
        // Without a lifecycle owner the binding would not follow the view model's LiveData values.
        binding.lifecycleOwner = this
        binding.pvm = pvm
        // The toolbar must become the support action bar before the back-arrow and title calls,
        // which act on that bar and do nothing without it.
        setSupportActionBar(binding.toolbar)
        showToolbarBack(true)
        setToolbarTitle(R.string.iot_profile)

        with(pvm) {
            // Each click event is observed with this activity as owner. A null current value,
            // meaning none has been set yet, becomes 0 in the pickers.
            onGenderClicked.observe(this@ProfileActivity, Observer {
                choose(R.string.iot_profile, gender.value, R.string.pt_male to GENDER_MALE, R.string.pt_female to GENDER_FEMALE) { setGender(it) }
            })
            onAgeClicked.observe(this@ProfileActivity, Observer { pick(PICK_AGE, 5, 100, age.value ?: 0) })
            onHeightClicked.observe(this@ProfileActivity, Observer {
                // Feet span 3 to 8 with fractionMax 9, while centimetres span 100 to 250 with the
                // default fractionMax of 0.
                if (heightUnit.value == UNIT_FEET) pick(PICK_HEIGHT, 3, 8, height.value ?: 0.0, 9)
                else pick(PICK_HEIGHT, 100, 250, height.value ?: 0.0)
            })
            onWeightClicked.observe(this@ProfileActivity, Observer { pick(PICK_WEIGHT, 20, 400, weight.value ?: 0) })
            onStepGoalClicked.observe(this@ProfileActivity, Observer { pick(PICK_STEP_GOAL, 1000, 50000, stepGoal.value ?: 0) })
            onSleepGoalClicked.observe(this@ProfileActivity, Observer { pick(PICK_SLEEP_GOAL, 1, 24, sleepGoal.value ?: 0) })
            onDistanceUnitClicked.observe(this@ProfileActivity, Observer {
                // Distance units are the plain ids 0 (km) and 1 (mile), while the other choices
                // use named constants.
                choose(R.string.iot_profile, distanceUnit.value, R.string.pt_km to 0, R.string.pt_mile to 1) { setDistanceUnit(it) }
            })
            onHeightUnitClicked.observe(this@ProfileActivity, Observer {
                choose(R.string.iot_profile, heightUnit.value, R.string.pt_cm to UNIT_CM, R.string.pt_feet to UNIT_FEET) { setHeightUnit(it) }
            })
            onWeightUnitClicked.observe(this@ProfileActivity, Observer {
                choose(R.string.iot_profile, weightUnit.value, R.string.pt_kg to UNIT_KG, R.string.pt_pound to UNIT_POUND) { setWeightUnit(it) }
            })
        }
    }

    /**
     * Builds a new picker on every call. It packs the range, the current value as a Double and the
     * tag into the arguments, and registers this activity to hear the result.
     */
    private fun pick(tag: Int, min: Int, max: Int, current: Number, fractionMax: Int = 0) {
        DecimalPickerFragment().apply {
            arguments = bundleOf(
                ARG_MIN_VALUE to min, ARG_MAX_VALUE to max, ARG_CURRENT_VALUE to current.toDouble(),
                ARG_FRACTION_MAX_VALUE to fractionMax, ARG_TAG to tag
            )
            listener = this@ProfileActivity
        }.show(supportFragmentManager, "picker")
    }

    /**
     * Maps each (label resource, id) pair to an item and flags the one whose id equals current; a
     * null current flags none. The id of the item chosen in the sheet is passed to onChosen.
     */
    private fun choose(title: Int, current: Int?, vararg items: Pair<Int, Int>, onChosen: (Int) -> Unit) {
        BottomSheetProfile(this, getString(title), items.map { (label, id) -> SimpleItemModel(id, getString(label), id == current) }) {
            onChosen(it.id)
        }.show()
    }

    /**
     * A tag that matches none of the PICK_ constants is ignored. Only height keeps the fraction;
     * the other fields truncate, so 72.9 becomes 72.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Double, newVal: Double) {
        when (picker.tag) {
            PICK_AGE -> pvm.setAge(newVal.toInt())
            PICK_HEIGHT -> pvm.setHeight(newVal)
            PICK_WEIGHT -> pvm.setWeight(newVal.toInt())
            PICK_STEP_GOAL -> pvm.setStepGoal(newVal.toInt())
            PICK_SLEEP_GOAL -> pvm.setSleepGoal(newVal.toInt())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar back arrow arrives as android.R.id.home and closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * These tags tell onValueChange which field a picker edits, so each must stay distinct.
     */
    companion object {
        private const val PICK_AGE = 1
        private const val PICK_HEIGHT = 2
        private const val PICK_WEIGHT = 3
        private const val PICK_STEP_GOAL = 4
        private const val PICK_SLEEP_GOAL = 5
    }
}
