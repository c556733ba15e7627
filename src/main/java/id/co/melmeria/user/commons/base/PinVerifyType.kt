/*
 * Lists fifteen PIN verification purposes as enum constants, whose declaration order fixes each
 * constant's ordinal.
 */
package id.co.melmeria.user.commons.base

enum class PinVerifyType{
    CHANGE_PIN,
    WALLET,
    CHANGE_MOBILE,
    CHANGE_MOBILE_VERIFY,
    PAY_CODE,
    WITHDRAWAL,
    UPGRADE,
    RESET_DEVICE,
    LOGIN,
    CHANGE_EMAIL,
    DEVICE_APPROVAL,
    SET_MAIN_DEVICE,
    BPJS_SUBSCRIPTION,
    LINKAGE,
    MY_QR_CPM,
}
