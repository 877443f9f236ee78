package uts.sdk.modules.androidDeviceid

import com.github.gzuliyujiang.oaid.IDManger
import io.dcloud.uts.JSON

/**
 * Turns each JSON string result into a Device callback.
 */
public class MyListener : IDManger.OnIOAIDListener {

    private var callback: (bean: Device) -> Unit

    constructor(
        callback: (bean:Device) -> Unit
    ) : super() {
        this.callback = callback
    }

    override fun onLoadData(bean: String) {
        // Parse the JSON payload into a Device; a failed parse yields null
        val result = JSON.parse<Device>(bean)
        // A null parse throws NullPointerException here, so the callback never receives null.
        this.callback(result!!)
    }
}
