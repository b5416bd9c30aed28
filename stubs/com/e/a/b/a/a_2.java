// Stand-in for the image loader library known here as com.e.a.b: how a picture is scaled down on decoding.
package com.e.a.b.a;

public enum a_2 {
    IN_SAMPLE_POWER_OF_2
}
