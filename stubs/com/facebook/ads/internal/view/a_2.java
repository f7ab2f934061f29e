// Stand-in for the Facebook ad network's internal registered ad view (shrunk name a_2): an empty
// class, only used as a map value type.
package com.facebook.ads.internal.view;

public class a_2 {
}
