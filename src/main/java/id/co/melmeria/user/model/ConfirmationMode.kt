/*
 * Names the confirmation modes as plain enum constants with no fields or methods, so each value is
 * told apart only by its name or ordinal.
 */
package id.co.melmeria.user.model

enum class ConfirmationMode {
    PPOB1, PPOB2,
    DONASI,
    SUBSCRIPTION1, SUBSCRIPTION2,
    PLNPRE,
    TRANSFER,
    TRFBANK,
    TRFOVERSEAS,
    DYNAMICQR,
    STATICQR,
    OTHER,
    KAI1, KAI2,
    FLIGHT1, FLIGHT2,
    HOTEL,
    STARTERPACK,
    LISENSI,

    STARTERPACKV2,LISENSIV2,
    KAI,FLIGHT,BUS,TOPUP,PESANTRENCASH
}
