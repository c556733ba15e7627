/*
 * Shared keys and default values: activity and sleep states, charging states, alarm slots,
 * argument and intent-extra keys, profile defaults, unit codes, and the TV and AC remote button
 * lists. Several groups reuse the same small integers, so a number has meaning only within its own
 * group.
 */
package id.co.melmeria.user.iot.util

import id.co.melmeria.user.iot.model.KeyButton
import id.co.melmeria.user.iot.model.RemoteButton

/**
 * Movement and sleep states share one range, 0 to 5, so every state number is distinct.
 */
const val STATE_STATIONARY = 0
const val STATE_WALKING = 1
const val STATE_RUNNING = 2
const val STATE_SLEEP = 3
const val STATE_AWAKE = 4
const val STATE_RESTLESS = 5

/**
 * Battery codes start at 1, so 0 matches none of them.
 */
const val BATTERY_CHARGING = 1
const val BATTERY_CHARGED = 2
const val BATTERY_NOT_CHARGING = 3

/**
 * Alarm slots are numbered 1 to 3.
 */
const val ALARM_1ST = 1
const val ALARM_2ND = 2
const val ALARM_3RD = 3

/**
 * Bundle keys whose string value matches the constant's name.
 */
const val ARG_MIN_VALUE = "ARG_MIN_VALUE"
const val ARG_MAX_VALUE = "ARG_MAX_VALUE"
const val ARG_CURRENT_VALUE = "ARG_CURRENT_VALUE"
const val ARG_DISPLAY_VALUE = "ARG_DISPLAY_VALUE"
const val ARG_TAG = "ARG_TAG"
const val ARG_ALARM_ID = "ARG_ALARM_ID"
const val ARG_FRACTION_MIN_VALUE = "ARG_FRACTION_MIN_VALUE"
const val ARG_FRACTION_MAX_VALUE = "ARG_FRACTION_MAX_VALUE"
const val ARG_DATE = "ARG_DATE"

const val GOAL_DEFAULT_VALUE = 1000
const val SLEEP_GOAL_DEFAULT_VALUE = 8

/**
 * Both unit defaults are 0, the same value as UNIT_KG and UNIT_CM.
 */
const val WEIGHT_UNIT_DEFAULT_VALUE = 0
const val WEIGHT_DEFAULT_VALUE = 55
const val HEIGHT_UNIT_DEFAULT_VALUE = 0
const val HEIGHT_DEFAULT_VALUE = 170.0

const val GENDER_MALE = 0
const val GENDER_FEMALE = 1
const val GENDER_DEFAULT_VALUE = GENDER_MALE

const val AGE_DEFAULT_VALUE = 25

/**
 * Weight and length codes overlap: 0 is both UNIT_KG and UNIT_CM, and 1 is both UNIT_POUND and
 * UNIT_FEET.
 */
const val UNIT_KG = 0
const val UNIT_POUND = 1
const val UNIT_CM = 0
const val UNIT_FEET = 1

/**
 * Takes the value 0 from UNIT_KG, which is the same number as UNIT_CM.
 */
const val DISTANCE_UNIT_DEFAULT_VALUE = UNIT_KG

/**
 * Intent extra keys. Most values are lower case, but EXTRA_REMOTE and the two ARG_ keys repeat
 * their names in upper case, so use the constants rather than literals.
 */
const val EXTRA_IP_ADDRESS = "ip_address"
const val EXTRA_MAC_ADDRESS = "mac_address"
const val EXTRA_DEVICE = "device"
const val EXTRA_DEVICE_ID = "device_id"
const val EXTRA_LIST_DEVICE = "list_device"
const val EXTRA_COLOR = "extra_color"
const val EXTRA_TRACKING = "extra_tracking"
const val EXTRA_ROOM_NAME = "room_name"
const val ARG_TRACKING_TYPE = "ARG_TRACKING_TYPE"
const val ARG_REMOTE_TYPE = "ARG_REMOTE_TYPE"
const val EXTRA_REMOTE = "EXTRA_REMOTE"
/**
 * TV remote buttons in list order, each pairing a label with a KeyButton.
 */
val REMOTE_TV_MAP = listOf(
    RemoteButton("On", KeyButton.POWER_OFF),
    RemoteButton("OFF", KeyButton.POWER_OFF),
    RemoteButton("Vol+", KeyButton.VOLUME_UP),
    RemoteButton("Vol-", KeyButton.VOLUME_DOWN),
    RemoteButton("Ch+", KeyButton.CHANNEL_UP),
    RemoteButton("Ch-", KeyButton.CHANNEL_DOWN),
    RemoteButton("0", KeyButton.NUM_0),
    RemoteButton("1", KeyButton.NUM_1),
    RemoteButton("2", KeyButton.NUM_2),
    RemoteButton("3", KeyButton.NUM_3),
    RemoteButton("4", KeyButton.NUM_4),
    RemoteButton("5", KeyButton.NUM_5),
    RemoteButton("6", KeyButton.NUM_6),
    RemoteButton("7", KeyButton.NUM_7),
    RemoteButton("8", KeyButton.NUM_8),
    RemoteButton("9", KeyButton.NUM_9),
    RemoteButton("Mute", KeyButton.MUTE),
    RemoteButton("Source", KeyButton.SOURCE)
)

/**
 * AC remote buttons: six label and KeyButton pairs, built the same way as the TV list.
 */
val REMOTE_AC_MAP = listOf(
    RemoteButton("On", KeyButton.POWER_ON),
    RemoteButton("OFF", KeyButton.POWER_OFF),
    RemoteButton("Temp Up", KeyButton.TEMP_UP),
    RemoteButton("Temp Down", KeyButton.TEMP_DOWN),
    RemoteButton("Swing On", KeyButton.SWING_ON),
    RemoteButton("Swing Off", KeyButton.SWING_OFF)
)
