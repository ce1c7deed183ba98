/*
 * Receives a splash ad's show result, clicks and dismissal.
 */
package com.alrebex.out.splash

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXSplashEventListener {
    fun onShowSuccess(adInfo: RXAdInfo)

    fun onShowFailure(adInfo: RXAdInfo, error: RXError)

    fun onClick(adInfo: RXAdInfo)

    fun onDismiss(adInfo: RXAdInfo)
}
