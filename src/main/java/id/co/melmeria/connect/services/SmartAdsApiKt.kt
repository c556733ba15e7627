/*
 * JvmName lets Java code read this prefix as SmartAdsApiKt.SMART_ADS_PATH.
 */
@file:JvmName("SmartAdsApiKt")

package id.co.melmeria.connect.services

const val SMART_ADS_PATH = "connect/v1/smart_ads/";
