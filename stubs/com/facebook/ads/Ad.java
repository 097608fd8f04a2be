// Stand-in for Facebook Audience Network's Ad: the type its listeners receive. No ad network here.
package com.facebook.ads;

public interface Ad {
}
