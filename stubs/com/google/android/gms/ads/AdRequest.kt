// Stand-in for Google Mobile Ads' ad request, which no registry here serves. It carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest {
            return AdRequest()
        }
    }
}
