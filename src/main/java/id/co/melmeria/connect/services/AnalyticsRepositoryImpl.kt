/*
 * Sends app analytics events to Firebase Analytics by turning an event type, a name and string
 * key/value pairs into a Bundle. logEvent switches on the event type. Add-to-cart, payment and
 * purchase events build the same item bundle: the name goes in as item id and item name, "type"
 * and "price" come from the args, the currency is that of indonesianLocale, and then every arg is
 * copied in as well. Generic events are sent only when their name is "share". All other types
 * return without logging anything.
 */
package id.co.melmeria.connect.services

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import id.co.melmeria.user.commons.data.repository.AddToCartEvent
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.CheckoutEvent
import id.co.melmeria.user.commons.data.repository.CrashEvent
import id.co.melmeria.user.commons.data.repository.EventType
import id.co.melmeria.user.commons.data.repository.GenericEvent
import id.co.melmeria.user.commons.data.repository.InquiryEvent
import id.co.melmeria.user.commons.data.repository.LoggingEvent
import id.co.melmeria.user.commons.data.repository.LoginEvent
import id.co.melmeria.user.commons.data.repository.PaymentEvent
import id.co.melmeria.user.commons.data.repository.PurchaseEvent
import id.co.melmeria.user.commons.data.repository.RegistrationEvent
import id.co.melmeria.util.ext.indonesianLocale

import java.util.Currency

import kotlin.Pair

class AnalyticsRepositoryImpl(context: Context): AnalyticsRepository {

    /**
     * Fetched once from the constructor's context and reused by every logEvent call.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun logEvent(name: String, eventType: EventType, vararg args: Pair<String, String>) {

        when(eventType) {
            AddToCartEvent -> {
                // The first pair keyed "price" wins, and "0" is used when there is none. For
                // example, args ("price","15000") and ("type","pulsa") give price "15000" and
                // item_type "pulsa".
                val price = args.firstOrNull { it.first == "price" }?.second ?: "0"
                val type = args.firstOrNull { it.first == "type" }?.second ?: "0"
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
                bundle.putString("item_type", type)
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, Currency.getInstance(indonesianLocale).currencyCode)
                bundle.putString(FirebaseAnalytics.Param.PRICE, price)
                // Runs after the fixed keys are set, so an arg whose key equals one of them
                // overwrites that value. Every arg also appears under its own key, so
                // ("type","pulsa") is stored under both "type" and item_type.
                args.forEach {
                    bundle.putString(it.first, it.second)
                }
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
            }
            // These event types are accepted but never reported.
            CheckoutEvent -> return
            CrashEvent -> return
            InquiryEvent -> return
            LoggingEvent -> return
            LoginEvent -> return
            // Builds exactly the same bundle as the add-to-cart branch; only the event name sent
            // differs.
            PaymentEvent -> {
                val price = args.firstOrNull { it.first == "price" }?.second ?: "0"
                val type = args.firstOrNull { it.first == "type" }?.second ?: "0"
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
                bundle.putString("item_type", type)
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, Currency.getInstance(indonesianLocale).currencyCode)
                bundle.putString(FirebaseAnalytics.Param.PRICE, price)
                args.forEach {
                    bundle.putString(it.first, it.second)
                }
                // Payment and purchase both log under this same event name, so the event name
                // alone does not tell them apart.
                mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle)
            }
            PurchaseEvent -> {
                val price = args.firstOrNull { it.first == "price" }?.second ?: "0"
                val type = args.firstOrNull { it.first == "type" }?.second ?: "0"
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
                bundle.putString("item_type", type)
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, Currency.getInstance(indonesianLocale).currencyCode)
                bundle.putString(FirebaseAnalytics.Param.PRICE, price)
                args.forEach {
                    bundle.putString(it.first, it.second)
                }
                mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle)
            }
            RegistrationEvent -> return
            is GenericEvent -> {
                // Only the "share" name is forwarded; any other generic event is dropped without
                // logging.
                if (eventType.eventName == "share") {
                    val bundle = Bundle()
                    // With no "via" pair, METHOD is set to an empty string rather than left out.
                    val via = args.firstOrNull { it.first == "via" }?.second ?: ""
                    bundle.putString(FirebaseAnalytics.Param.METHOD, via)
                    args.forEach {
                        bundle.putString(it.first, it.second)
                    }
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
                }
            }
        }
    }
}
