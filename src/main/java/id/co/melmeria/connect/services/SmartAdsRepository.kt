/*
 * Suspending contract for smart-ads data in which each call returns a Result, and a successful
 * balance may still hold null.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.HistoryPoinItem
import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.user.network.Result

interface SmartAdsRepository {
    suspend fun getListSurvey(): Result<List<SurveyItem>>
    suspend fun getPointBalance(): Result<Int?>
    suspend fun getPointHistory(): Result<List<HistoryPoinItem>>
}
