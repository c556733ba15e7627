/*
 * Holds one step-history record whose fields may all be null, with steps defaulting to 0, while
 * the companion names its table and columns.
 */
package id.co.melmeria.user.iot.model

data class StepHistoryModel(
    val id: Long? = null,
    val address: String? = null,
    val state: Int? = null,
    val steps: Int? = 0,
    val start: String? = null,
    val far: Int? = null
) {
    /**
     * Each column name matches its field name, except id_ for id.
     */
    companion object {
        const val TABLE_NAME  :String = "TB_STEP_HISTORY"
        const val ID_           :String = "id_"
        const val ADDRESS       :String = "address"
        const val STATE         :String = "state"
        const val STEPS         :String = "steps"
        const val START         :String = "start"
        const val FAR           :String = "far"
    }
}
