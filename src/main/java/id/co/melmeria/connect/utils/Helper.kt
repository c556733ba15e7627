/*
 * Groups small helpers for a chat client. The companion turns a file descriptor or a message text
 * into a label and an icon, copies text to the clipboard, and shrinks bitmaps. DateUtils formats,
 * parses and compares dates, and builds relative "time since" labels. Each call creates its own
 * formatter or calendar, so calls share no state and can run in any order. Labels are Indonesian
 * literals, and date formatting uses the "in" locale.
 */
package id.co.melmeria.connect.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Toast

import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.constant.EXTENSIONS_URL
import id.co.melmeria.connect.models.ContentType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import org.joda.time.Days
import org.joda.time.LocalDate

class Helper {

    companion object {
        /**
         * Get Url Picture
         *
         * @param corporateId corporate id User Rainbow
         * @return string - URL Picture
         */
        fun getUrlAvatar(corporateId: String): String {
            // Returns whatever URL the SDK's contact service builds for this id, with no caching
            // or checking here.
            return RainbowSdk.instance().contacts().getAvatarUrl(corporateId)
        }


        /**
         * Get Content Type
         *
         * @param fileDescriptor [RainbowFileDescriptor] - RainbowFileDescriptor
         * @param lastMessage message string - last message
         * @return [ContentType] - text and icon describing the message
         */
        fun getContentType(fileDescriptor: RainbowFileDescriptor?, lastMessage: String): ContentType {
            // Starts from the raw message text and -1 as the icon; a plain text message with no
            // link match is returned in this state.
            val contentType = ContentType(lastMessage, -1)
            if (fileDescriptor == null) {
                // Takes the first EXTENSIONS_URL entry that appears anywhere inside the message. A
                // substring hit is enough, so a single match relabels the whole message as a link.
                val url = EXTENSIONS_URL.find {
                    contentType.text.contains(it)
                }
                if (url != null) {
                    contentType.text = "Mengirimkan link"
                    contentType.image = R.drawable.ic_link
                }
            } else {
                // Branches run top to bottom as substring checks on the MIME type, so "image/png"
                // becomes a photo. A type that matches nothing, such as "application/zip", falls
                // through to the generic file label. When a descriptor is present, the message
                // text is replaced and never inspected.
                when {
                    fileDescriptor.typeMIME.contains("image/") -> {
                        contentType.text = "Mengirimkan Foto"
                        contentType.image = R.drawable.ic_chat_img
                    }
                    fileDescriptor.typeMIME.contains("video/") -> {
                        contentType.text = "Mengirimkan Video"
                        contentType.image = R.drawable.ic_play_blue
                    }
                    fileDescriptor.typeMIME.contains("audio/") -> {
                        contentType.text = "Mengirimkan Audio"
                        contentType.image = R.drawable.ic_sound_blue
                    }
                    fileDescriptor.typeMIME.contains("application/pdf") -> {
                        contentType.text = "Mengirimkan Dokumen"
                        contentType.image = R.drawable.ic_documents_blue
                    }
                    else -> {
                        contentType.text = "Mengirimkan File"
                        contentType.image = R.drawable.ic_documents_blue
                    }
                }
            }
            return contentType
        }

        /**
         * Method to copy string to clipboard
         */
        fun copyToClipboard(context: Context, label: String, content: String, message: String) {
            // The cast assumes this context provides a clipboard service. The toast then confirms
            // the copy with the message the caller passes in.
            val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, content)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        //resize bitmap memory
        fun resizeBitmap(context:Context,filePath:String):Bitmap{
            // Decodes the file at filePath through the context's resources before scaling.
            val bitmapDrawable = BitmapDrawable(context.resources, filePath)
            val oldBitmap: Bitmap = bitmapDrawable.bitmap
            // Fixes the width at 512 pixels and keeps the aspect ratio. For example, 1024x768
            // gives 768*(512/1024)=384, so 512x384. Images narrower than 512 are scaled up the
            // same way.
            val newHeight = (oldBitmap.height * (512.0 /
                    oldBitmap.width)).roundToInt()
            return Bitmap.createScaledBitmap(oldBitmap, 512, newHeight, true)
        }

    }


    /**
     * Formatters are created per call, so nothing in these methods is shared between calls.
     */
    object DateUtils {
        @JvmStatic
        fun toTimeString(date: Date): String {
            // isToday checks against the device clock and default zone. A date from today shows
            // only 24-hour hours and minutes; any other date shows day, abbreviated month and
            // year.
            return if (android.text.format.DateUtils.isToday(date.time)) {
                SimpleDateFormat("HH:mm", Locale("in")).format(date)
            } else {
                SimpleDateFormat("dd MMM yyyy", Locale("in")).format(date)
            }
        }

        /**
         * Returns null for both a null input and any parse failure, so a caller cannot tell the
         * two apart. Parsing uses the default time zone.
         */
        fun stringToDate(dateString: String?, pattern: String, locale: String): Date? {
            return dateString?.let { date ->
                try {
                    SimpleDateFormat(pattern, Locale(locale)).parse(date)
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * If zone is null, the output is in Asia/Jakarta time, not the device zone. Any exception,
         * such as one from an invalid pattern, yields an empty string.
         */
        fun dateToString(date: Date, pattern: String, locale: String, zone: String? = null): String {
            return try {
                val simpleDateFormat = SimpleDateFormat(pattern, Locale(locale))
                simpleDateFormat.timeZone = if (zone != null) {
                    TimeZone.getTimeZone(zone)
                } else {
                    TimeZone.getTimeZone("Asia/Jakarta")
                }

                simpleDateFormat.format(date)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Adds 30 calendar days in the default zone and keeps the time of day, so day 5 of a
         * 31-day month becomes day 4 of the next month. A null input gives null.
         */
        fun get30DayAfter(dateStart: Date?): Date? {
            dateStart?.let {
                val date = GregorianCalendar()
                date.time = dateStart
                date.add(Calendar.DAY_OF_MONTH, 30)
                return date.time
            }
            return null
        }


        /**
         * Converts both instants to local dates in the default zone before counting, so time of
         * day is ignored. The result is negative when date2 falls before date1.
         */
        fun daysBetween(date1: Date, date2: Date): Int {
            val day1 = LocalDate(date1)
            val day2 = LocalDate(date2)
            return Days.daysBetween(day1, day2).days
        }


        /**
         * Measures the time from creationDate to now and picks the largest unit that fits. The
         * number and an Indonesian unit word are then inserted into the prefix string resource,
         * which needs a format placeholder for this.
         */
        fun currentRangeCreationDate(context: Context, creationDate: Date): String {
            val calendar = Calendar.getInstance()
            val diff: Long = calendar.timeInMillis - creationDate.time


            val creationDateRangePrefix = context.getString(R.string.tc_prefix_creation_date)

            // Each test truncates, and each bound is inclusive. So 90 seconds fails this test and
            // shows 1 Menit, 60 minutes still shows 60 Menit, and 61 minutes shows 1 Jam. A
            // creation date in the future gives a negative diff and lands in this branch.
            return if (TimeUnit.MILLISECONDS.toSeconds(diff) <= 60) {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)

                String.format(creationDateRangePrefix, "${seconds.toString()} Detik")

            } else if (TimeUnit.MILLISECONDS.toMinutes(diff) <= 60) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)

                String.format(creationDateRangePrefix, "$minutes Menit")

            } else if (TimeUnit.MILLISECONDS.toHours(diff) <= 24) {
                val hours = TimeUnit.MILLISECONDS.toHours(diff)

                String.format(creationDateRangePrefix, "$hours Jam")

            } else if (TimeUnit.MILLISECONDS.toDays(diff) < 365) {
                val days = TimeUnit.MILLISECONDS.toDays(diff)

                String.format(creationDateRangePrefix, "$days Hari")

            } else {
                val years = TimeUnit.MILLISECONDS.toDays(diff) / 365

                String.format(creationDateRangePrefix, "$years Tahun")
            }
        }
    }

}
