/*
 * Holds one detection count that Gson reads from the JSON key vtDetection; it is zero when the key
 * is absent.
 */
package com.bridetor.after_install.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScanResult(@SerializedName("vtDetection")
                      @Expose
                      val detection: Int = 0)
