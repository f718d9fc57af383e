/* Stand-in for the Facebook Audience Network SDK's Ad (an ad service that is not rebuilt). */
package com.facebook.ads;

public interface Ad {
}
