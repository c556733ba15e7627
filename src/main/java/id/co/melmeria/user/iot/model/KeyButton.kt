/*
 * Lists the keys a button can stand for; IrRemoteModel.getIrCode finds buttons by matching these
 * values.
 */
package id.co.melmeria.user.iot.model

enum class KeyButton{
    POWER_ON ,
    POWER_OFF ,
    VOLUME_UP ,
    VOLUME_DOWN ,
    CHANNEL_UP ,
    CHANNEL_DOWN ,
    SOURCE ,
    MUTE ,
    NUM_0,
    NUM_1 ,
    NUM_2 ,
    NUM_3 ,
    NUM_4 ,
    NUM_5 ,
    NUM_6 ,
    NUM_7 ,
    NUM_8 ,
    NUM_9,
    TEMP_UP,
    TEMP_DOWN,
    SWING_ON,
    SWING_OFF;
}
