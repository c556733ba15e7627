/*
 * Backs the profile screen by exposing the band user's profile values as LiveData from
 * BandRepository and passing each setter straight to the repository. Most values are the
 * repository's own LiveData, so changes made through the repository reach observers from there.
 * Height and weight units are the exception and are pushed into local LiveData by hand. Each click
 * method fires a one-shot event, held in a private SingleLiveEvent behind a read-only LiveData,
 * which the view observes to open the matching editor.
 */
package id.co.melmeria.user.iot.smart.band.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.util.SingleLiveEvent

class ProfileViewModel(val bandRepository: BandRepository) : ViewModel() {

    /**
     * Each LiveData is fetched once, at construction, and the same instance is kept for the life
     * of the ViewModel.
     */
    val gender = bandRepository.getGenderLiveData()
    val age = bandRepository.getAgeLiveData()
    val height = bandRepository.getHeightLiveData()
    val weight = bandRepository.getWeightLiveData()
    val stepGoal = bandRepository.getStepGoalLiveData()
    val sleepGoal = bandRepository.getSleepGoalLiveData()
    val distanceUnit = bandRepository.getDistanceUnitLiveData()
    /**
     * Height and weight units are plain MutableLiveData, not repository LiveData. They are read
     * from the repository at construction and updated by setHeightUnit/setWeightUnit.
     */
    val heightUnit = MutableLiveData<Int>()
    val weightUnit = MutableLiveData<Int>()

    init {
        // postValue hands the value to the main thread later, so heightUnit and weightUnit can
        // still be empty right after construction, until that post runs.
        heightUnit.postValue(bandRepository.getHeightUnit())
        weightUnit.postValue(bandRepository.getWeightUnit())
    }

    fun setGender(gender: Int){
        bandRepository.setGender(gender)
    }

    fun setAge(age: Int){
        bandRepository.setAge(age)
    }

    /**
     * Height is passed as a Double, while weight is an Int.
     */
    fun setHeight(height: Double){
        bandRepository.setHeight(height)
    }

    fun setWeight(weight : Int){
        bandRepository.setWeight(weight)
    }

    fun setStepGoal(goal: Int){
        bandRepository.setStepGoal(goal)
    }

    fun setSleepGoal(goal: Int){
        bandRepository.setSleepGoal(goal)
    }

    fun setDistanceUnit(unit: Int){
        bandRepository.setDistanceUnit(unit)
    }

    /**
     * Writes to the repository and posts the new value to heightUnit.
     * The same applies to setWeightUnit.
     */
    fun setHeightUnit(unit: Int){
        bandRepository.setHeightUnit(unit)
        // This post is what tells observers about the change, because heightUnit has no link to
        // the repository's stored value.
        heightUnit.postValue(unit)
    }

    fun setWeightUnit(unit: Int){
        bandRepository.setWeightUnit(unit)
        weightUnit.postValue(unit)
    }

    /**
     * The mutable event stays private so only ageClick can fire it, and observers get a read-only
     * view. Every click event below uses the same pairing.
     */
    private val _onAgeClicked = SingleLiveEvent<Unit>()
    val onAgeClicked: LiveData<Unit> = _onAgeClicked
    
    fun ageClick(){
        _onAgeClicked.call()
    }

    private val _onGenderClicked = SingleLiveEvent<Unit>()
    val onGenderClicked : LiveData<Unit> = _onGenderClicked

    fun genderClick(){
        _onGenderClicked.call()
    }

    private val _onHeightClicked = SingleLiveEvent<Unit>()
    val onHeightClicked : LiveData<Unit> = _onHeightClicked

    fun heightClick(){
        _onHeightClicked.call()
    }

    private val _onWeightClicked = SingleLiveEvent<Unit>()
    val onWeightClicked : LiveData<Unit> = _onWeightClicked

    fun weightClick(){
        _onWeightClicked.call()
    }

    private val _onStepGoalClicked = SingleLiveEvent<Unit>()
    val onStepGoalClicked : LiveData<Unit> = _onStepGoalClicked

    fun stepGoalClick() {
        _onStepGoalClicked.call()
    }

    private val _onSleepGoalClicked = SingleLiveEvent<Unit>()
    val onSleepGoalClicked : LiveData<Unit> = _onSleepGoalClicked

    fun sleepGoalClick() {
        _onSleepGoalClicked.call()
    }

    private val _onDistanceUnitClicked = SingleLiveEvent<Unit>()
    val onDistanceUnitClicked : LiveData<Unit> = _onDistanceUnitClicked

    fun distanceUnitClick(){
        _onDistanceUnitClicked.call()
    }

    private val _onHeightUnitClicked = SingleLiveEvent<Unit>()
    val onHeightUnitClicked : LiveData<Unit> = _onHeightUnitClicked

    fun heightUnitClick(){
        _onHeightUnitClicked.call()
    }

    private val _onWeightUnitClicked = SingleLiveEvent<Unit>()
    val onWeightUnitClicked : LiveData<Unit> = _onWeightUnitClicked

    /**
     * Unlike the other triggers, this name ends in Clicked rather than Click, so callers must use
     * it exactly as written.
     */
    fun weightUnitClicked(){
        _onWeightUnitClicked.call()
    }
}
