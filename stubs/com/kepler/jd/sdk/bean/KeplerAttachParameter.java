// Stand-in for the JD Kepler SDK (com.kepler.jd), written for this project: extra parameters of a
// JD page; the app passes them empty.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
