/*
 * Each method builds a BaseParamImpl from the current user's token, calls the matching SmartAdsApi
 * endpoint and suspends in awaitResult. The lambda passed to awaitResult keeps one field of the
 * response body: surveys, balance or histories.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.HistoryPoinItem
import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.connect.models.param.BaseParamImpl
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.Result

class SmartAdsRepositoryImpl(private  val smartAdsApi: SmartAdsApi, val userRepository: UserRepository): SmartAdsRepository {

    override suspend fun getListSurvey(): Result<List<SurveyItem>> {
        // The token is read on each call. A null token is still sent, as an empty string, rather
        // than stopping the request here.
        return smartAdsApi.getSurveyList(BaseParamImpl(userRepository.userData.token ?: "" ))
            .awaitResult { it.surveys }
    }

    override suspend fun getPointBalance(): Result<Int?> {
        return smartAdsApi.getPointBalance(BaseParamImpl(userRepository.userData.token ?: "" ))
            .awaitResult { it.balance }
    }

    override suspend fun getPointHistory(): Result<List<HistoryPoinItem>> {
        return smartAdsApi.getPointHistory(BaseParamImpl(userRepository.userData.token ?: "" ))
            .awaitResult { it.histories }
    }

}
