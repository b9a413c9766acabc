// Stand-in for Meta Audience Network (an ad service): an ad that a listener is told of.
package com.facebook.ads;

public interface Ad {
}
