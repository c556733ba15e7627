/*
 * Models a balance inquiry reply that adds balance, limit and cash-in figures to the message and
 * code it overrides from BaseResponse, with Gson reading keys like balancePUT through
 * SerializedName.
 */
package id.co.melmeria.user.auth.data.response

import com.google.gson.annotations.SerializedName

import id.co.melmeria.user.network.BaseResponse

/**
 * Subclasses can override any open property; mobilePhoneNumber is filled from the username key.
 */
open class InquiryBalanceResponse(
    override val responseMessage: String,
    override val responseCode: String,
    open val balance: Long,
    @SerializedName("balancePUT")
    open val balancePut: String?,
    @SerializedName("balancePUTReward")
    open val balancePutReward: String?,
    @SerializedName("balancePUTCashback")
    open val balancePutCashback: String?,
    @SerializedName("balanceEPIN")
    open val balanceEpin: String?,
    open val limitBalance: Long?,
    open val maxBalance: Long?,
    open val cashin: Long?,
    open val limitCashin: Long?,
    open val maxCashin: Long?,
    @SerializedName("username")
    open val mobilePhoneNumber: String,
    open val accountNumber: String
) : BaseResponse()
